// Stand-in for vivo's union (account) SDK, which no registry serves; see VivoUnionSDK.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
