// Stand-in for the Xiaomi ad SDK's ad worker type (see AdWorkerFactory).
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String positionId);

    void show();

    void loadAndShow(String positionId);

    boolean isReady();

    void recycle();
}
