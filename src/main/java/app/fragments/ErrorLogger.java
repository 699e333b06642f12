package app.fragments;

import io.reactivex.functions.Consumer;

/**
 * <p>Обработчик ошибки загрузки списка помощи: сообщение об ошибке только формируется</p>
 */
public final class ErrorLogger<T> implements Consumer<Throwable> {
    /**
     * Holds no state, so one instance serves every subscription.
     */
    public static final ErrorLogger instance = new ErrorLogger();

    @Override
    public final void accept(Throwable err) {
        // The message is built and then dropped, so errors end here with no visible effect.
        String message = "HelpFragment: getServers(): ERROR - " + err;
    }
}
