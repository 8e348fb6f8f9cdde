// Stand-in for vivo's union (account) SDK, which no registry serves; see VivoUnionSDK.
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
    private boolean passPrivacy;

    public void setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
    }

    boolean isPassPrivacy() {
        return passPrivacy;
    }
}
