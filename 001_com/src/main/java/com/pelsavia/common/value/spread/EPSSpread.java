package com.pelsavia.common.value.spread;

/**
 * An <code>EPSSpread</code> is a spread used for storing EPS values. 
 */
public class EPSSpread extends ProjectSpread
{
     //////////////////////////////////////////////////////////////////////

    static final long serialVersionUID = -2418876310322688849L;
    
    /**
     * This adds no behaviour. Everything comes from ProjectSpread and its bases.
     */
    public EPSSpread(SpreadData serverSpread)
    {
        super(serverSpread);
    }
}
