package app.module.base;

/**
 * Empty callbacks, so subclasses override only the outcomes they care about.
 */
public abstract class DefaultModule extends BaseModule {

    @Override
    public void onGameInfo(String code, String message, Object body) {

    }

    @Override
    public void onStartGame(String code, String message, Object body) {

    }

    @Override
    public void onEnvChecked(String code, String message, Object body) {

    }
}
