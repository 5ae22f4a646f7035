/*
 * Declares a binder interface of four calls, each of which can throw RemoteException;
 * RemoteAnalysisStub serves it and RemoteAnalysisProxy forwards calls to it.
 */
package com.dorvinex.analysis;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IRemoteAnalysis extends IInterface {
	public void analyze(String fen, int mpvCount, String engineOptions)
			throws RemoteException;

	public List<String> getResults() throws RemoteException;

	public void cancel() throws RemoteException;

	public void reset() throws RemoteException;
}
