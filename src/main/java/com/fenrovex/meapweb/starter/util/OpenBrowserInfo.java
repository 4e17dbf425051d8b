package com.fenrovex.meapweb.starter.util;

/**
 * Holds the parameters used to open a browser.
 */
public class OpenBrowserInfo {

    /** Field `url` */
    private String _url = null;

    /** Field `ssb` */
    private String _ssb = null;

    /** Field `browserAppletName` */
    private String _browserAppletName = null;

    /** Field `titleName` */
    private String _titleName = null;

    /** Field `iconFilePathL` */
    private String _iconFilePathL = null;

    /** Field `iconFilePathM` */
    private String _iconFilePathM = null;

    /** Field `iconFilePathS` */
    private String _iconFilePathS = null;

    /** Field `iconFilePathXS` */
    private String _iconFilePathXS = null;

    /** Field `srcApplicationID` */
    private String _srcApplicationID = null;

    /** Field `srcAppletName` */
   	private String _srcAppletName = null;

    /**
     *
     * Constructor
     */
    public OpenBrowserInfo() {

    }

    /**
     * Method for reference of Field `url`
     */
    public String getURL() {
        // Every field starts as null and no setter checks its argument, so each getter may return
        // null until the matching setter has run.
        return _url;
    }

    /**
     * Method for set of Field `url`
     */
    public void setURL(String url) {
        // Setters replace the stored value outright, null included. Nothing is validated or
        // normalized here.
        _url = url;
    }

    /**
     * Method for reference of Field `ssb`
     */
    public String getSSB() {
        return _ssb;
    }

    /**
     * Method for set of Field `ssb`
     */
    public void setSSB(String ssb) {
        _ssb = ssb;
    }


    /**
     * Method for reference of Field `browserAppletName`
     */
    public String getBrowserAppletName() {
        return _browserAppletName;
    }

    /**
     * Method for set of Field `browserAppletName`
     */
    public void setBrowserAppletName(String browserAppletName) {
        _browserAppletName = browserAppletName;
    }

    /**
     * Method for reference of Field `titleName`
     */
    public String getTitleName() {
        return _titleName;
    }

    /**
     * Method for set of Field `titleName`
     */
    public void setTitleName(String titleName) {
        _titleName = titleName;
    }


    /**
     * Method for reference of Field `iconFilePathL`
     */
    public String getIconFilePathL() {
        // Each of the four icon sizes, L, M, S and XS, is held separately. A null path is returned
        // as null and never falls back to another size.
        return _iconFilePathL;
    }

    /**
     * Method for set of Field `iconFilePathL`
     */
    public void setIconFilePathL(String iconFilePathL) {
        _iconFilePathL = iconFilePathL;
    }

    /**
     * Method for reference of Field `iconFilePathM`
     */
    public String getIconFilePathM() {
        return _iconFilePathM;
    }

    /**
     * Method for set of Field `iconFilePathM`
     */
    public void setIconFilePathM(String iconFilePathM) {
        _iconFilePathM = iconFilePathM;
    }

    /**
     * Method for reference of Field `iconFilePathS`
     */
    public String getIconFilePathS() {
        return _iconFilePathS;
    }

    /**
     * Method for set of Field `iconFilePathS`
     */
    public void setIconFilePathS(String iconFilePathS) {
        _iconFilePathS = iconFilePathS;
    }

    /**
     * Method for reference of Field `iconFilePathXS`
     */
    public String getIconFilePathXS() {
        return _iconFilePathXS;
    }

    /**
     * Method for set of Field `iconFilePathXS`
     */
    public void setIconFilePathXS(String iconFilePathXS) {
        _iconFilePathXS = iconFilePathXS;
    }


    /**
     * Method for reference of Field `srcApplicationID`
     */
    public String getSrcApplicationID() {
        // The source application ID and source applet name are independent of the browser fields;
        // nothing here requires them to be set together.
        return _srcApplicationID;
    }

    /**
     * Method for set of Field `srcApplicationID`
     */
    public void setSrcApplicationID(String srcApplicationID) {
        _srcApplicationID = srcApplicationID;
    }

    /**
     * Method for reference of Field `srcAppletName`
     */
    public String getSrcAppletName() {
        return _srcAppletName;
    }

    /**
     * Method for set of Field `srcAppletName`
     */
    public void setSrcAppletName(String srcAppletName) {
        _srcAppletName = srcAppletName;
    }

}
