/*
 * Checks whether a chart and org code pair exists by running the AbstractQueryService query
 * template against ca_org_t. The constructor stores both codes. populateParameters binds chart
 * first and org second to match the placeholders, processResultRow marks the Result as existing
 * for each returned row, and getSudsResult exposes that Result.
 */
package edu.iu.uis.sit.util.suds;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class FisValidOrg extends AbstractQueryService {
    Logger LOG = Logger.getLogger(FisValidOrg.class);
    String org;
    String chart;
    Result result;


    public class Result implements ISudsResult, Serializable
    {
        boolean exists;
        public boolean exists() { return exists; }
    }

    public FisValidOrg(String chart, String org)
    {
        result = new Result();
        this.org = org;
        this.chart = chart;

    }

	void processResultRow(ResultSet rs) throws SudsException {
        // Any row at all proves the pair exists; zero rows leave the field at its default of
        // false.
        result.exists = true;
    }

	String getQuery() {
        return "select FIN_COA_CD, ORG_CD  from ca_org_t where fin_coa_cd = ? and org_cd = ?";
    }

    void populateParameters(PreparedStatement st) throws SudsException {

	    try {
		    st.setString(1, chart);
		    st.setString(2, org);
		}
		catch (SQLException e)
		{
		    LOG.error(e,e);
		    throw new SudsException("Unable to set chart or org parameter", e);
		}
    }

	public ISudsResult getSudsResult() {
	    return result;
    }


}
