package common.concurrent.executor;

import java.util.concurrent.ExecutorService;

/** The thread pool that the order modules share. */
public class ModuleExecutor {
    public final ExecutorService executorService;

    public ModuleExecutor(ExecutorService executorService) {
        this.executorService = executorService;
    }
}
