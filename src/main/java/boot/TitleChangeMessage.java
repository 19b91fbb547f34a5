/*
 * Queue message telling PlayerController that a title started (kind 0) or was destroyed (kind 1),
 * then setting done. For a destroy, done is set and notifyAll is called while holding
 * TitleChangeProxy's lock, so a thread waiting there sees done once it wakes.
 */
package boot;

import com.lormevio.bluray.msg.Message;

import framework.title.TitleChangeProxy;

public final class TitleChangeMessage implements Message {
    private final int kind;
    private final int title;
    public boolean done;

    public TitleChangeMessage(int kind_, int title_){
        kind = kind_;
        title = title_;
        done = false;
    }

    public final void dispatch() {
        if(kind == 1){
            PlayerController.onTitleDestroyed(title);

            // wake threads waiting on the title change lock
            synchronized (TitleChangeProxy.getLock()){
                done = true;
                TitleChangeProxy.getLock().notifyAll();
            }
        }else if(kind == 0){
            PlayerController.onTitleStarted(title);
            done = true;
        }
    }

    public final String toString(){
        return "TitleChangeMessage["+ (kind == 0?"STARTED":"DESTROYED") + ","+title+"]";
    }
}
