/*
 * Maps rows of YONBIPV31.V_JL_KH to a MyBatis-Plus entity whose twelve columns are all held as
 * String, with one plain getter and setter per field. Each field carries an explicit @TableField
 * column name, so the mapping does not depend on MyBatis-Plus naming conversion of these
 * uppercase, underscored field names.
 */
package com.lorlalio.busness.jlmiddledb.bean;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * The schema-qualified name is placed into generated SQL as written, so statements target that
 * schema regardless of the connection's default schema.
 */
@TableName("YONBIPV31.V_JL_KH")
public class KeHuEntity implements Serializable {
    /**
     * The version is fixed at 1, so adding or removing fields does not stop older serialized forms
     * from deserializing; missing fields simply stay null.
     */
    private static final long serialVersionUID = 1L;
    @TableField("KHCODE")
    private String KHCODE;

    @TableField("KHNAME")
    private String KHNAME;
    @TableField("PK_CUSTOMER_V")
    private String PK_CUSTOMER_V;

    @TableField("FLCODE")
    private String FLCODE;
    @TableField("FLNAME")
    private String FLNAME;
    @TableField("PK_CUSTCLASS")
    private String PK_CUSTCLASS;

    @TableField("DQFLCODE")
    private String DQFLCODE;
    @TableField("DQFLNAME")
    private String DQFLNAME;
    @TableField("PK_AREACL")
    private String PK_AREACL;

    /**
     * Both time columns are kept as raw text and nothing here parses them, so comparing them as
     * strings orders them by time only if the stored format sorts that way.
     */
    @TableField("CREATIONTIME")
    private String CREATIONTIME;
    @TableField("MODIFIEDTIME")
    private String MODIFIEDTIME;
    /**
     * The state is a String, so whatever code values the column holds pass through unchanged and
     * unvalidated.
     */
    @TableField("ENABLESTATE")
    private String ENABLESTATE;




    public String getKHCODE() {
        return KHCODE;
    }

    public void setKHCODE(String KHCODE) {
        this.KHCODE = KHCODE;
    }
    public String getKHNAME() {
        return KHNAME;
    }


    public void setKHNAME(String KHNAME) {
        this.KHNAME = KHNAME;
    }


    public String getPK_CUSTOMER_V() {
        return PK_CUSTOMER_V;
    }

    public void setPK_CUSTOMER_V(String PK_CUSTOMER_V) {
        this.PK_CUSTOMER_V = PK_CUSTOMER_V;
    }


    public String getFLCODE() {
        return FLCODE;
    }


    public void setFLCODE(String FLCODE) {
        this.FLCODE = FLCODE;
    }


    public String getFLNAME() {
        return FLNAME;
    }

    public void setFLNAME(String FLNAME) {
        this.FLNAME = FLNAME;
    }

    public String getPK_CUSTCLASS() {
        return PK_CUSTCLASS;
    }

    public void setPK_CUSTCLASS(String PK_CUSTCLASS) {
        this.PK_CUSTCLASS = PK_CUSTCLASS;
    }

    public String getDQFLCODE() {
        return DQFLCODE;
    }

    public void setDQFLCODE(String DQFLCODE) {
        this.DQFLCODE = DQFLCODE;
    }

    public String getDQFLNAME() {
        return DQFLNAME;
    }

    public void setDQFLNAME(String DQFLNAME) {
        this.DQFLNAME = DQFLNAME;
    }

    public String getPK_AREACL() {
        return PK_AREACL;
    }

    public void setPK_AREACL(String PK_AREACL) {
        this.PK_AREACL = PK_AREACL;
    }

    public String getCREATIONTIME() {
        return CREATIONTIME;
    }

    public void setCREATIONTIME(String CREATIONTIME) {
        this.CREATIONTIME = CREATIONTIME;
    }

    public String getMODIFIEDTIME() {
        return MODIFIEDTIME;
    }
    public void setMODIFIEDTIME(String MODIFIEDTIME) {
        this.MODIFIEDTIME = MODIFIEDTIME;
    }

    public String getENABLESTATE() {
        return ENABLESTATE;
    }

    public void setENABLESTATE(String ENABLESTATE) {
        this.ENABLESTATE = ENABLESTATE;
    }

}
