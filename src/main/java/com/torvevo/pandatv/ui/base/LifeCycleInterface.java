package com.torvevo.pandatv.ui.base;

/**
 * Implemented by screens that forward their lifecycle to one registered listener.
 */
public interface LifeCycleInterface {
    /**
     * set the listener notified on life cycle changes
     *
     */
    public void setOnLifeCycleChangeListener(OnLifeCycleChangeListener onLifeCycleChangeListener);

}
