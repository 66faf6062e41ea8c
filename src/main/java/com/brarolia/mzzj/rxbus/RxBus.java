/*
 * Delivers posted values to one-parameter @RxSubscribe methods found by reflection. register scans
 * the target's class chain and stores its handlers per object. post pushes an Event into one
 * serialized PublishSubject. The subject's single consumer, set up in the constructor, matches
 * every registered handler by code and parameter type and passes each match to deliver, which
 * picks the thread. Past events are not replayed, so an object must be registered before the post
 * it should receive.
 */
package com.brarolia.mzzj.rxbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. {@link #post(int, Object)} hands the value to every method annotated with
 * {@link RxSubscribe} of that code, on a registered object, whose parameter type takes the value;
 * each runs on the thread its annotation asks for.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    /**
     * toSerialized lets post be called from several threads at once while the consumer still sees
     * events one after another.
     */
    private final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();
    /**
     * Keyed by the registered object itself (by equals), so registering the same object twice is
     * ignored and unregister needs that same object.
     */
    private final Map<Object, List<Subscriber>> subscribers = new ConcurrentHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    private RxBus() {
        bus.subscribe(event -> {
            for (List<Subscriber> list : subscribers.values()) {
                for (Subscriber subscriber : list) {
                    // Both checks must pass: a post with code 3 and a String reaches a code-3
                    // method taking String or Object, but not one taking Integer.
                    if (subscriber.code == event.code && subscriber.accepts(event.value)) {
                        subscriber.deliver(event.value);
                    }
                }
            }
        });
    }

    public void post(int code, Object value) {
        bus.onNext(new Event(code, value));
    }

    public void register(Object target) {
        if (target == null || subscribers.containsKey(target)) return;
        List<Subscriber> list = new CopyOnWriteArrayList<>();
        // Walks up to but not including Object, so annotated methods declared in superclasses are
        // found, private ones too.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                RxSubscribe annotation = method.getAnnotation(RxSubscribe.class);
                // Annotated methods with zero or several parameters are skipped without error.
                if (annotation != null && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    list.add(new Subscriber(target, method, annotation.code(), annotation.observeOnThread()));
                }
            }
        }
        subscribers.put(target, list);
    }

    public void unregister(Object target) {
        if (target != null) subscribers.remove(target);
    }

    private static final class Event {
        final int code;
        final Object value;

        Event(int code, Object value) {
            this.code = code;
            this.value = value;
        }
    }

    private final class Subscriber {
        final Object target;
        final Method method;
        final int code;
        final EventThread thread;
        final Class<?> type;

        Subscriber(Object target, Method method, int code, EventThread thread) {
            this.target = target;
            this.method = method;
            this.code = code;
            this.thread = thread;
            this.type = box(method.getParameterTypes()[0]);
        }

        boolean accepts(Object value) {
            // null matches any object parameter but never a primitive one, because invoking with
            // null could not be unboxed.
            return value == null ? !method.getParameterTypes()[0].isPrimitive() : type.isInstance(value);
        }

        void deliver(Object value) {
            Runnable call = () -> {
                // Unregistered between post and delivery: drop it.
                if (!subscribers.containsKey(target)) return;
                try {
                    method.invoke(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // Rethrows the handler's own RuntimeException unchanged; checked exceptions
                    // and errors are wrapped in IllegalStateException.
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    throw new IllegalStateException(cause);
                }
            };
            // POSTING has no scheduler and runs inline in the bus consumer, on whichever thread is
            // draining the serialized subject.
            Scheduler scheduler = thread == EventThread.MAIN ? AndroidSchedulers.mainThread()
                    : thread == EventThread.IO ? Schedulers.io() : null;
            if (scheduler == null) call.run();
            else scheduler.scheduleDirect(call);
        }
    }

    /**
     * Maps a primitive parameter type to its wrapper so isInstance can test boxed values; char is
     * the only primitive left at the end.
     */
    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
