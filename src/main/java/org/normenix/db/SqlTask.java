/*
 * Runs named DBTransaction groups from a SqlTaskConfig against one database. Each constructor
 * loads or takes the config and indexes the transactions by name. It attaches the Log to each
 * transaction when the database setting has showSql, and setDBConfig swaps the database and
 * applies that rule again. exec opens a pool for the current database, takes one connection and
 * runs the requested groups in list order on it.
 */
package org.normenix.db;

import edu.calis.util.jdbc.SqlTools;
import edu.calis.util.jdbc.ZConnectionPool;
import edu.calis.util.jdbc.ZConnectionPoolManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.normenix.util.ConfigObject;
import org.normenix.util.config.Database;
import org.xml.sax.SAXException;

public class SqlTask {
    
    SqlTaskConfig cfg;
    /**
     * Keyed by transaction name. With duplicate names, the later transaction replaces the earlier
     * one.
     */
    HashMap<String, DBTransaction> txmap = new HashMap<String, DBTransaction>();
    Log log;
    
    public SqlTask(String cfgfile,Log log) throws ParserConfigurationException, SAXException, IOException {
        this.cfg= (SqlTaskConfig) ConfigObject.getInstance(SqlTaskConfig.class,new File( cfgfile) );
        this.log=log;
        
        for(DBTransaction tx:this.cfg.dbTransaction){
            this.txmap.put(tx.name, tx);
            if(this.cfg!=null&&this.cfg.database!=null){
                if(cfg.database.showSql) tx.setLog(log);
            }
        }
    }
    /**
     * Requires cfg.database to be non-null whenever cfg lists any transaction, because showSql is
     * read inside the loop.
     */
    public SqlTask(SqlTaskConfig cfg,Log log) {
        super();
        this.cfg = cfg;
        this.log=log;
        for(DBTransaction tx:cfg.dbTransaction){
            this.txmap.put(tx.name, tx);
            if(this.cfg.database.showSql) tx.setLog(log);
        }
    }
    public void setDBConfig(Database dbcfg){
        this.cfg.database=dbcfg;
        for(DBTransaction tx:this.cfg.dbTransaction){
            // Attaches the logger when showSql is set, and detaches it otherwise.
            tx.setLog(this.cfg.database.showSql?log:null);
        }
    }
    
    /**
     * Every group shares the one connection, and each sets its own autoCommit and commits or rolls
     * back itself. A SQLException from any group ends the loop and propagates, so later groups do
     * not run and no array is returned.
     */
    public boolean[] exec(ArrayList<String> txlists) throws ClassNotFoundException, SQLException, FileNotFoundException{
        Connection c=null;
        // Unknown names are skipped and give false at their own index: ["a","x","b"] with x
        // unknown gives [a, false, b].
        boolean[] rt = new boolean[txlists.size()];
        ZConnectionPoolManager zcpm = new ZConnectionPoolManager();
        String key=null;
        key=zcpm.createConnectionPool(this.cfg.database);
        
        ZConnectionPool pool = zcpm.getConnectionPool(key);
        try{
            c = pool.getConnection();
            int txi=0;
            for(String txn:txlists){
                DBTransaction tx=this.txmap.get(txn);
                if(tx != null){
                    rt[txi] = tx.exec(c);
                }
                txi++;
            }
        }finally{
            SqlTools.closeConnection(c);//restore the Connection into pool
        }
        return rt;
    }
}
