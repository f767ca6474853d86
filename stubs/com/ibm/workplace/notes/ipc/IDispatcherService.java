// Stand-in for the host client's IPC API: the service that carries out requests posted as XML.
package com.ibm.workplace.notes.ipc;

public interface IDispatcherService {

	void postMessage(String xml);
}
