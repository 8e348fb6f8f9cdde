// Stand-in for vivo's union (account) SDK, which no registry serves; see VivoUnionSDK.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String loginInfo, String uid, String name);

    void onVivoAccountLogout(int type);

    void onVivoAccountLoginCancel();
}
