package tv.vhx.browse;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * Holds a value and a flow of it. Setting the value emits it; refresh() emits the current value
 * again, even when unchanged, so collectors re-run their mapping. New collectors receive the latest
 * value. Written in Java so callers may treat the value as nullable or not, and use both
 * setValue(v) and the value property.
 */
public class RefreshableFlowSource<T> {

    private final MutableSharedFlow<T> sharedFlow =
            SharedFlowKt.MutableSharedFlow(1, 0, BufferOverflow.DROP_OLDEST);

    private T value;

    public RefreshableFlowSource(T initialValue) {
        this.value = initialValue;
        sharedFlow.tryEmit(initialValue);
    }

    public Flow<T> getFlow() {
        return sharedFlow;
    }

    public T getValue() {
        return value;
    }

    public synchronized void setValue(T value) {
        this.value = value;
        sharedFlow.tryEmit(value);
    }

    public synchronized void refresh() {
        sharedFlow.tryEmit(value);
    }
}
