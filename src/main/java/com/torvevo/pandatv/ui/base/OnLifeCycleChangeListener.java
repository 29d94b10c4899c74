package com.torvevo.pandatv.ui.base;

/**
 * Called by BaseActivity right after each matching framework method, in create, start, resume,
 * pause, stop, destroy order.
 */
public interface OnLifeCycleChangeListener {
    /**
     * create life cycle
     *
     */
    public void onLifeCycleCreate();

    /**
     * start life cycle
     *
     */
    public void onLifeCycleStart();

    /**
     * resume life cycle
     *
     */
    public void onLifeCycleResume();

    /**
     * pause life cycle
     *
     */
    public void onLifeCyclePause();

    /**
     * stop life cycle
     *
     */
    public void onLifeCycleStop();

    /**
     * destroy life cycle
     *
     */
    public void onLifeCycleDestroy();
}
