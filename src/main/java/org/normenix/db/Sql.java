/*
 * One parsed entry: a statement to execute, a comment to log, or both, either of which may be
 * null.
 */
package org.normenix.db;

import org.normenix.util.ConfigObject;

public class Sql extends ConfigObject{
    public Sql(String stmt,String comment) {
        super();
        this.stmt = stmt;
        this.comment = comment;
    }
    public Sql(){
        super();
    }
    public String stmt;
    public String comment;
}
