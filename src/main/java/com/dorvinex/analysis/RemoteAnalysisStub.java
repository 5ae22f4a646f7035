/*
 * Receives IRemoteAnalysis calls as a Binder. onTransact checks the interface token, unpacks the
 * arguments for each transaction code, calls the abstract method a subclass supplies, then writes
 * a no-exception header and any result. asInterface hands callers either the local object or a
 * RemoteAnalysisProxy.
 */
package com.dorvinex.analysis;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class RemoteAnalysisStub extends Binder implements
		IRemoteAnalysis {
	static final String DESCRIPTOR = "com.dorvinex.analysis.IRemoteAnalysis";
	/**
	 * Codes run consecutively from FIRST_CALL_TRANSACTION, and the proxy sends these same
	 * constants, so renumbering changes both sides at once.
	 */
	static final int TRANSACTION_analyze = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_getResults = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 3);

	public static IRemoteAnalysis asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		// A non-null local interface means the binder lives in this process, so calls go straight
		// to it without parcels.
		IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IRemoteAnalysis))) {
			return ((IRemoteAnalysis) iin);
		}
		return new RemoteAnalysisProxy(obj);
	}

	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_analyze: {
			// Throws SecurityException when the caller's token differs from DESCRIPTOR, before any
			// argument is read.
			data.enforceInterface(DESCRIPTOR);
			String _arg0;
			_arg0 = data.readString();
			int _arg1;
			_arg1 = data.readInt();
			String _arg2;
			_arg2 = data.readString();
			this.analyze(_arg0, _arg1, _arg2);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getResults: {
			data.enforceInterface(DESCRIPTOR);
			List<String> _result = this.getResults();
			reply.writeNoException();
			// The list follows the no-exception header, the order in which the proxy reads them.
			reply.writeStringList(_result);
			return true;
		}
		case TRANSACTION_cancel: {
			data.enforceInterface(DESCRIPTOR);
			this.cancel();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_reset: {
			data.enforceInterface(DESCRIPTOR);
			this.reset();
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
