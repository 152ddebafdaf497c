package app.build.env;

/**
 * The device's key-attestation state. bootLoaderStatus: 3 locked, 2 unlocked, -1 the attestation
 * could not be read (errorMsg says why).
 */
public class EnvResult {
    private int bootLoaderStatus;
    private String errorMsg;
    private int identityStatus;
    private String teeEnforced;
    private String softwareEnforced;
    private String x509Certificates;

    public static EnvResult error(String errorMsg) {
        EnvResult result = new EnvResult();
        result.bootLoaderStatus = -1;
        result.errorMsg = errorMsg;
        return result;
    }

    public EnvResult(int bootLoaderStatus, int identityStatus, String teeEnforced, String softwareEnforced, String x509Certificates) {
        this.bootLoaderStatus = bootLoaderStatus;
        this.identityStatus = identityStatus;
        this.teeEnforced = teeEnforced;
        this.softwareEnforced = softwareEnforced;
        this.x509Certificates = x509Certificates;
    }

    private EnvResult() {
    }

    public int getBootLoaderStatus() {
        return bootLoaderStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The attestation's security level: 0 software, 1 TEE, 2 StrongBox. */
    public int getIdentityStatus() {
        return identityStatus;
    }

    /** The TEE-enforced authorization list, hex. */
    public String getTeeEnforced() {
        return teeEnforced;
    }

    /** The software-enforced authorization list, hex. */
    public String getSoftwareEnforced() {
        return softwareEnforced;
    }

    /** The attestation certificate chain, base64, comma separated. */
    public String getX509Certificates() {
        return x509Certificates;
    }
}
