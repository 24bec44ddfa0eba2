package com.pelsavia.common.value.spread;

/**
 * A <code>ProjectSpread</code> is a spread used for storing project spread values.
 */
public class ProjectSpread extends WBSSpread
{
    static final long serialVersionUID = -6309828051417462930L;

    /**
     * This adds no behaviour of its own. All logic comes from WBSSpread and its bases.
     */
    public ProjectSpread(SpreadData serverSpread)
    {
        super(serverSpread);
    }
}
