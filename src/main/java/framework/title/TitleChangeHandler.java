package framework.title;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The IXC contract another xlet on the disc calls when a title starts or is destroyed.
 */
public interface TitleChangeHandler extends Remote {
   /**
    * Each method declares RemoteException, as methods of a java.rmi.Remote interface must.
    */
   void titleStarted(int title) throws RemoteException;

   void titleDestroyed(int title) throws RemoteException;
}
