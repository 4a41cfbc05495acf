/*
 * Adapts an RxJava Subscriber to ObserverCallback. It logs each terminal event, then forwards
 * onCompleted, onError and onNext to onMyCompleted, onMyError and onMyNext, which subclasses
 * implement.
 */
package app.net;

import app.common.AppConfig;

import log.Logger;

import rx.Subscriber;

public abstract class MySubscriber<T> extends Subscriber<T> implements
		ObserverCallback<T> {

	@Override
	public void onCompleted() {
		Logger.debug("MySubscriber - onMyCompleted" + Logger.getCaller());
		onMyCompleted();
	}

	@Override
	public void onError(Throwable e) {
		Logger.debug("net erro -- 1");
    // Every error sets this shared flag before the subclass callback runs.
    AppConfig.initialized = true;
		if (e != null) {
			Logger.debug("MySubscriber onError:"
					+ e.getMessage() + " - " + Logger.getCaller());
		}
		onMyError(e);
	}

	@Override
	public void onNext(T t) {
		onMyNext(t);
	}
}
