package app.ui;

import rx.functions.Action1;

/**
 * Shared subscriber that ignores a Boolean result; the cast fails if another type arrives.
 */
public final class NoopBooleanAction implements Action1 {
	public static final NoopBooleanAction INSTANCE = new NoopBooleanAction();

	@Override
	public final void call(Object ress) {
		Boolean result = (Boolean) ress;
	}

}
