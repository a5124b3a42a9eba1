// Stand-in for the Play Core task: only the success listener registration is offered.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
