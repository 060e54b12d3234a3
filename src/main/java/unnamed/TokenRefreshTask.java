/*
 * A Runnable holding an AuthComponent and an app name. Each run looks up the FirebaseAppHandle for
 * that name and its FirebaseAuth, initializes ServiceFlags with the app context, and reads the
 * token refresh flag. When the check below passes, it calls a(true) on the auth instance, logs the
 * start, and passes a TokenCallback wrapping this task to the returned Task.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public final class TokenRefreshTask implements Runnable {
    /**
     * 任务所属的组件实例
     */
    public final AuthComponent service;

    public final String appName;

    /**
     * Token 刷新任务
     *
     * @param service 任务所属的组件实例
     * @param appName 应用名称
     */
    public TokenRefreshTask(AuthComponent service, String appName) {
        this.service = service;
        Preconditions.g(appName);
        this.appName = appName;
    }

    @Override
    public final void run() {
        // 获取 FirebaseApp 实例
        FirebaseAppHandle firebaseApp = FirebaseAppHandle.getInstance(appName);

        FirebaseAuth instance = FirebaseAuth.getInstance(firebaseApp);

        ServiceFlags.init(firebaseApp.getContext());
        // 是否启用，默认为 true
        boolean isEnabled = true;
        try {
            // Only SecurityException is caught. Any other exception from reading the flag
            // propagates out of run.
            isEnabled = ServiceFlags.tokenRefreshFlag.b().booleanValue();
        } catch (SecurityException e) {
            // 保持默认值
        }

        // 仅在 b() 非空并且启用了该服务时才去刷新令牌
        if (instance.b() != null && isEnabled) {
            Task<TokenResult> task = instance.a(true);

            // Token 刷新进行中
            AuthComponent.getLogger().f("Token refreshing started");

            // TokenCallback receives this runnable, which carries service and appName.
            task.d(new TokenCallback(this));
        }
    }
}
