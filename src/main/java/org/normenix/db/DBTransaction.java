/*
 * Runs one named group of SQL statements on a caller's connection. exec first checks the optional
 * except and onlyif guard statements. It then gathers statements from the srclist files, the text
 * from getText() and the sql list, in that order, and runs them through one Statement. Without
 * autoCommit, success commits and any failure rolls back. Executed text and comments go through
 * logMsg only when a Log is set.
 */
package org.normenix.db;

import edu.calis.util.jdbc.SqlTools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.normenix.util.ConfigObject;

public class DBTransaction extends ConfigObject{
    public String name;
    public String onlyif;
    /**
     * Guard statement: if it executes without throwing, the group is skipped and exec returns
     * false.
     */
    public String except;
    public boolean autoCommit=false;
    
    public String srclist;
    public ArrayList<Sql> sql=new ArrayList<Sql>();
    
    public Class getListStoredType(String listFieldName) {
        return Sql.class;
    }
    
    /**
     * Returns true after every statement runs and, without autoCommit, is committed, and returns
     * false when a guard cancels the group. Errors from the main statements propagate after the
     * rollback.
     */
    public boolean exec(Connection c) throws SQLException, FileNotFoundException{
        boolean fail=true;
        Statement stmt = null;
        c.setAutoCommit(this.autoCommit);
        logMsg("start exec "+this.name);
        if(this.except!=null&&this.except.trim().length()>0){
            try{
                stmt=c.createStatement();
                logMsg( "begin test except: "+except);
                stmt.execute( except);
                logMsg("test return false, cancel exec "+this.name);
                return false;
            }catch (Throwable e) {
                logMsg("test return true");
                // A failed statement leaves a PostgreSQL transaction aborted until it is rolled back.
                if(!this.autoCommit)SqlTools.rollbackConnection(c);
            }finally{
                SqlTools.closeStatement(stmt);
            }
        }
        if(this.onlyif!=null&&this.onlyif.trim().length()>0){
            try{
                stmt=c.createStatement();
                logMsg("begin test onlyif: "+onlyif);
                stmt.execute( onlyif);
                logMsg("test return true");
            }catch (Throwable e) {
                logMsg("test return false, cancel exec "+this.name);
                if(!this.autoCommit)SqlTools.rollbackConnection(c);
                return false;
            }finally{
                SqlTools.closeStatement(stmt);
            }
        }
        ArrayList<Sql> sqls=new ArrayList<Sql>();
        if(srclist!=null){
            // With srclist "a.sql;b.sql" both files are parsed in that order. A missing file
            // throws FileNotFoundException before any main statement runs.
            String[] srcs=srclist.split("\\;");
            for(String src:srcs){
                parseSqlInText( sqls, new InputStreamReader(new FileInputStream(src),Charset.forName("UTF-8")) );
            }
        }
        parseSqlInText(sqls, new StringReader(this.getText()) );
        sqls.addAll(sql);
        try{
            stmt=c.createStatement();
            for(Sql s:sqls){
                if(s.comment!=null){
                    logMsg(s.comment);
                }
                if(s.stmt!=null){
                    logMsg(s.stmt);
                    stmt.execute(s.stmt);
                }
            }
            // Cleared only after every statement succeeds; any exception leaves it true and,
            // without autoCommit, rolls back. With autoCommit each statement is already committed.
            fail=false;
            return true;
        }finally{
            SqlTools.closeStatement(stmt);
            if(fail){
                if(!this.autoCommit)SqlTools.rollbackConnection(c);
            }else if(!this.autoCommit){
                // If commit throws, that exception replaces the already chosen true result.
                c.commit();
            }
            logMsg("finish exec "+this.name);
        }
    }
    /**
     * Builds Sql entries line by line from trimmed lines. Lines starting with # or -- each become
     * one comment entry. A <! ... !> block becomes one comment, with its lines joined without
     * separators. Other lines accumulate into a statement that ends at a line ending with ';', or
     * at the line after one ending with a backslash. Blank lines are skipped, and unterminated
     * text left at the end is not added.
     */
    private void parseSqlInText(ArrayList<Sql> sqls,Reader r){
        BufferedReader reader=new BufferedReader(r);
        String sql="";
        boolean eat=false;
        boolean rtIsEnd=false;
        String cmm="";
        String curRow;
        try {
            while( (curRow=reader.readLine())!=null){
                curRow=curRow.trim();
                if(eat){
                    cmm+=curRow;
                    if(curRow.endsWith("!>")){
                        eat=false;
                        sqls.add(new Sql( null,cmm));      
                        cmm="";
                    }
                    continue;
                }
                // Checked before statement text, so a comment line inside a pending statement is
                // added ahead of it and not joined into it.
                if(curRow.startsWith("#")||curRow.startsWith("--")){
                    cmm=curRow;
                    sqls.add(new Sql( null,cmm));
                    cmm="";
                    continue;
                }if(curRow.startsWith("<!")){
                    cmm=curRow;
                    if(!curRow.endsWith("!>")){
                        eat=true;
                        continue;
                    }
                    sqls.add(new Sql( null,cmm));  
                    cmm="";
                    continue;
                }
                if(curRow.length()>0){
                    // Lines "CREATE TABLE t (\" and "id int)" give sql " CREATE TABLE t (", and
                    // then, through rtIsEnd, the statement "CREATE TABLE t ( id int)".
                    if(curRow.endsWith("\\")){
                        rtIsEnd=true;
                        sql+=" "+curRow.substring(0, curRow.length()-"\\".length());
                        continue;
                    }else if(curRow.endsWith(";")||rtIsEnd){
                        rtIsEnd=false;
                        // Every ';' in the closing line becomes a space, so "a;b;" yields "a b". A
                        // bare ';' with nothing buffered adds no entry.
                        sql=(sql+" "+curRow.replace(';', ' ').trim()).trim();
                        if(sql.length()>0){
                            Sql cur=new Sql();
                            cur.stmt=sql;
                            sqls.add(cur);
                            sql="";
                        }
                        continue;
                    }else{
                        rtIsEnd=false;
                        sql+=" "+curRow;
                    }
                }
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private Log log;
    public void logMsg(String s){
        if(log!=null)log.info(s);
    }
    public Log getLog() {
        return log;
    }
    public void setLog(Log log) {
        this.log = log;
    }
}
