/*
 * Serialises state changes: changeWindow and updateIconName wrap requests as MWSEvent objects on a
 * shared queue, and an EventDispatcher thread takes them in order and hands each to the current
 * State, whose doAction returns the State for the next event. The queue, dispatcher and running
 * flag are static, so start must run before events are accepted; until then, and after stop,
 * enqueued events are dropped.
 */
package com.fenrovex.meapweb.starter.controller;

import com.fenrovex.meapweb.starter.util.MWSContext;

import java.util.LinkedList;

public class StateController {
    /**
     * Volatile because the dispatcher loop and dequeueEvent read it without holding this object's
     * lock; stop clears it to end both loops.
     */
    static volatile boolean isRunning = false;
    private static LinkedList queue = null;

    private static EventDispatcher dispatcher = null;

    private MWSContext _context = null;
    private State _state = null;

    public StateController(MWSContext context) {
        this._context = context;
        this._state = new ExecuteState(this._context);
    }

    public synchronized void start(){
        dispatcher = new EventDispatcher();
        queue = new LinkedList();
        // Set before the dispatcher starts so its first loop check passes.
        isRunning = true;
        dispatcher.start();
    }

    public synchronized void stop(){
    	this._context = null;
    	this._state = null;
        isRunning = false;

        if( dispatcher != null ){
            dispatcher.stopMonitor();
        }

        if( queue != null ){
            synchronized(queue){
                queue.clear();
            }
        }
        queue = null;
        dispatcher = null;

    }

    private void enqueueEvent(MWSEvent event) {
        // A local copy keeps a concurrent stop, which nulls the field, from breaking the
        // lock-and-add below.
        LinkedList queue = StateController.queue;
        if (queue == null) {
            return;
        }

        synchronized(queue){
            queue.addLast(event);
            queue.notifyAll();
        }
    }

    private MWSEvent dequeueEvent() {

        MWSEvent event = null;

        if( queue == null ){
            return null;
        }

        synchronized( queue ){
            // When empty, waits at most 2 seconds before rechecking isRunning, so a stop is seen
            // even without a notify; returns null once stopped.
            while( isRunning ){
                if( queue.size() > 0 ){
                    event = (MWSEvent)queue.getFirst();
                    queue.removeFirst();
                }

                if( event == null ){
                    try{
                        synchronized( queue ){
                            queue.wait(2000);
                        }
                    }catch (InterruptedException e) {}
                    continue;
                }else{
                    break;
                }
            }
        }

        return event;
    }

    public void changeWindow(String dWindowID) {
        MWSEvent event = new MWSEvent(1, dWindowID);
        this.enqueueEvent(event);
    }

    /**
     * Update ICON name.
     * Enqueue an event to reload the icon.
     */
    public void updateIconName() {
    	MWSEvent event = new MWSEvent(2, null);
        this.enqueueEvent(event);
    }

    private class EventDispatcher extends Thread {
        public void run() {
            while( StateController.isRunning ){
                MWSEvent event = dequeueEvent();

                if( event == null ) continue;

                // Only this thread replaces _state, using the State that doAction returns.
                _state = _state.doAction(event);
            }
        }

        public void stopMonitor(){
            if( queue == null ){
                return;
            }

            synchronized( queue ){
                queue.notifyAll();
            }

            try{
                // Waits up to 10 seconds for the dispatcher to finish.
                join(10000);
            }catch(InterruptedException e) {}
        }

    }
}
