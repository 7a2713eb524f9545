/*
 * Base for observers that push a value of type T to registered IViewUpdate targets. The
 * constructor registers the given targets. refresh pushes getValue to each target when
 * shouldUpdate allows it, and subclasses call dispatch to push values that arrive later.
 * unregister is an empty hook that subclasses extend to undo what their refresh set up.
 */
package com.ralsadex.joylockscreen.view.viewupdate;

import com.ralsadex.joylockscreen.view.ACollectionManager;

/**
 * 数据更新的观察者
 */
public abstract class AViewUpdater<T> extends ACollectionManager<IViewUpdate<T>> {

    /**
     * @param viewUpdates 不定长数组
     */
    public AViewUpdater(IViewUpdate<T>... viewUpdates){
        /*
         这种展现方式的意思是可以直接传入一个IViewUpdate<T> 对象数组作为参数，而且一定要是IViewUpdate<T>这种类型的数组
        */
        for(IViewUpdate<T> update:viewUpdates){
            // Each vararg is registered through addItems; passing no arguments leaves the updater
            // with no targets.
            addItems(update);
        }
    }
    /**
     * 注册状态
     */
    public void refresh(){
        if(shouldUpdate()){
            for(IViewUpdate<T> iViewUpdate:items){
                // getValue is called once per target, so a subclass whose getValue queries the
                // system does so for every target.
                iViewUpdate.update(getValue());
            }
        }
    }
    /**
     * 取消注册状态
     */
    void unregister(){
    }
    /**
     * 对数据的处理
     * @return 处理完的数据
     */
    abstract T getValue();

    /**
     * 将数据发送出去
     */
    protected final void dispatch(T value){
        // Sends the same value to every target without checking shouldUpdate.
        for(IViewUpdate<T> iViewUpdate:items){
            iViewUpdate.update(value);
        }
    }

    /**
     * 是否需要更新状态值:可以重写
     */
    protected boolean shouldUpdate(){
        return true;
    }
}
