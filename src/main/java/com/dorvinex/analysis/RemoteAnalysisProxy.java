/*
 * Forwards IRemoteAnalysis calls over a binder that has no local interface. Each method writes the
 * interface token and its arguments into a pooled Parcel, then makes a blocking transact with the
 * code RemoteAnalysisStub defines. It then rethrows any remote exception and reads any result.
 */
package com.dorvinex.analysis;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class RemoteAnalysisProxy implements IRemoteAnalysis {
	private IBinder mRemote;

	RemoteAnalysisProxy(IBinder remote) {
		mRemote = remote;
	}

	public IBinder asBinder() {
		return mRemote;
	}

	public void analyze(String fen, int mpvCount, String engineOptions)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(RemoteAnalysisStub.DESCRIPTOR);
			// Arguments are written in the order fen, mpvCount, engineOptions, and the stub reads
			// them back in that same order, so both sides must change together.
			_data.writeString(fen);
			_data.writeInt(mpvCount);
			_data.writeString(engineOptions);
			// Flags 0 make a two-way call that waits for the reply.
			mRemote.transact(RemoteAnalysisStub.TRANSACTION_analyze, _data,
					_reply, 0);
			// Rethrows an exception the remote side recorded; it must come before reading any
			// result.
			_reply.readException();
		} finally {
			// Both parcels go back to the pool even when transact or readException throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	public List<String> getResults() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		List<String> _result;
		try {
			_data.writeInterfaceToken(RemoteAnalysisStub.DESCRIPTOR);
			mRemote.transact(RemoteAnalysisStub.TRANSACTION_getResults, _data,
					_reply, 0);
			_reply.readException();
			_result = _reply.createStringArrayList();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public void cancel() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(RemoteAnalysisStub.DESCRIPTOR);
			mRemote.transact(RemoteAnalysisStub.TRANSACTION_cancel, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	public void reset() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(RemoteAnalysisStub.DESCRIPTOR);
			mRemote.transact(RemoteAnalysisStub.TRANSACTION_reset, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
	
}
