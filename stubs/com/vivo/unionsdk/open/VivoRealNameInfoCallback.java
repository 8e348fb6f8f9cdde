// Stand-in for vivo's union (account) SDK, which no registry serves; see VivoUnionSDK.
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {
    void onGetRealNameInfoSucc(boolean isRealName, int ageRange);

    void onGetRealNameInfoFailed();
}
