package edu.iu.uis.sit.util.suds;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Template for a single query. Subclasses supply the SQL, bind its parameters in order, and handle
 * each returned row.
 */
public abstract class AbstractQueryService {
    abstract String getQuery();
    abstract void processResultRow(ResultSet rs) throws SudsException;
    abstract ISudsResult getSudsResult();
    abstract void populateParameters(PreparedStatement st) throws SudsException;

    public void queryService(Connection conn, ISudsResult result) throws SudsException {

        PreparedStatement st =  null;
        ResultSet rs =          null;

        try {

            //we have a prepared statement to help prevent injection vulnerabilities
            st = conn.prepareStatement(getQuery());
            //set the parameters of that prepared statement
            populateParameters(st);            
            //run the query
            rs = st.executeQuery();

            // processResultRow runs once per row; with zero rows it is never called.
            while(rs.next()) {
                //get site specific rows
                processResultRow(rs);
            }

        }
        catch (SQLException ex) {
            // Any SQLException from prepare, bind or execute is wrapped with the query text.
            throw new SudsException("Unable to process query : " + getQuery(), ex);
        }
        finally {
            try {
                if (rs != null) rs.close();
                if (st != null) st.close();
            }
            catch (SQLException ex) {
                // a failed close does not replace the query's own result or exception
            }
        }

    }


}
