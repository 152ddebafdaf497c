package app.module.base;

import sdk.module.ChildModule;
import app.module.game.FocusAuthModule;
import app.module.netease.NeteaseModule;
import app.order.scan.OrderScanModule;

import com.selsalio.sdk.listener.IModuleChild;
import com.selsalio.sdk.listener.IModuleOrder;

public class ModuleFactory {

    //根据传入的类型　创建对象
    public static IModuleChild newChildModule(String moduleName) {
        // The key is ChildModule's simple name, so renaming that class changes the accepted
        // string. Any other name throws rather than returning null.
        if (ChildModule.class.getSimpleName().equals(moduleName)) {
            return new ChildModule();
        }
        throw new RuntimeException("not exists one of types");
    }

    /**
     * Keys here are fixed strings, not class names. An unknown or null name throws
     * RuntimeException.
     */
    public static IModuleOrder newOrderModule(String moduleName) {
        if ("OrderFocusAuthModule".equals(moduleName)) {
            return new FocusAuthModule();
        } else if ("OrderNeteaseModule".equals(moduleName)) {
            return new NeteaseModule();
        } else if ("OrderScanModule".equals(moduleName)) {
            return new OrderScanModule();
        }
        throw new RuntimeException("not exists one of types");
    }
}
