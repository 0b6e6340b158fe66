package galrolin.cd100.com.galrolin.mode;

/**
 * The app's current version on the server, as ServiceApi.checkUpDate returns it.
 */
public class VersionBean {
    /**
     * Gson fills these from the JSON fields of the same names; there are no setters.
     */
    private String versionNo;
    private String downPath;
    private String remark;

    public String getVersionNo() {
        return versionNo;
    }

    public String getDownPath() {
        return downPath;
    }

    public String getRemark() {
        return remark;
    }
}
