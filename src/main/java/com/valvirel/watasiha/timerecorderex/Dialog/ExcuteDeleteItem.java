/*
 * Confirmation action that deletes the given item when confirmed; declining only runs the optional
 * cancel callback.
 */
package com.valvirel.watasiha.timerecorderex.Dialog;

import com.valvirel.watasiha.timerecorderex.Item;

public class ExcuteDeleteItem implements ClickButton {
    Item item;
    Callback callback;
    public ExcuteDeleteItem(Item item){
        this.item = item;
    }

    @Override
    public void yes(){
        item.delete();
    }
    @Override
    public void no(){
        // Callback is null unless setCallback was called, so the null check makes a plain "no" do
        // nothing.
        if(callback != null){
            callback.onCancel();
        }
    }
    public interface Callback{
        void onCancel();
    }
    public void setCallback(Callback callback){
        this.callback = callback;
    }
}
