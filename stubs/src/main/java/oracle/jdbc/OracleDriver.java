/*
 * Stand-in for the Oracle JDBC driver: accepts jdbc:oracle:thin:@host:port:sid, @//host:port/service
 * and @host:port/service, and hands each connection on to an H2 database in Oracle mode (see
 * standin.StandInDriver). No Oracle artifact is used.
 */
package oracle.jdbc;

import standin.StandInDriver;

public class OracleDriver extends StandInDriver
{
    public OracleDriver()
    {
        super(true);
    }
}
