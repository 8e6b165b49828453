/*
 * The Java an AIDL compiler makes from IService.aidl:
 * interface IService { void download(in FileEntity entity, Callback callback); String pauseDownload(String id);
 *   String resumeDownload(String id, Callback callback); String cancelDownload(String id);
 *   String updateCallback(String id, Callback callback); void pauseAllTask(); void resumeAllTask(); FileEntity queryById(String id); }
 */
package com.jalmelio.downloader;

public interface IService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.jalmelio.downloader.IService {
        private static final java.lang.String DESCRIPTOR = "com.jalmelio.downloader.IService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.jalmelio.downloader.IService interface,
         * generating a proxy if needed.
         */
        public static com.jalmelio.downloader.IService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.jalmelio.downloader.IService))) {
                return ((com.jalmelio.downloader.IService) iin);
            }
            return new com.jalmelio.downloader.IService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_download: {
                    data.enforceInterface(DESCRIPTOR);
                    com.jalmelio.downloader.FileEntity _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = com.jalmelio.downloader.FileEntity.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    com.jalmelio.downloader.Callback _arg1;
                    _arg1 = com.jalmelio.downloader.Callback.Stub.asInterface(data.readStrongBinder());
                    this.download(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.pauseDownload(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_resumeDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.jalmelio.downloader.Callback _arg1;
                    _arg1 = com.jalmelio.downloader.Callback.Stub.asInterface(data.readStrongBinder());
                    java.lang.String _result = this.resumeDownload(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_cancelDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.cancelDownload(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_updateCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.jalmelio.downloader.Callback _arg1;
                    _arg1 = com.jalmelio.downloader.Callback.Stub.asInterface(data.readStrongBinder());
                    java.lang.String _result = this.updateCallback(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_pauseAllTask: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pauseAllTask();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeAllTask: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resumeAllTask();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryById: {
                    data.enforceInterface(DESCRIPTOR);
                    com.jalmelio.downloader.FileEntity _result = this.queryById(data.readString());
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.jalmelio.downloader.IService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void download(com.jalmelio.downloader.FileEntity entity, com.jalmelio.downloader.Callback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((entity != null)) {
                        _data.writeInt(1);
                        entity.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_download, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String pauseDownload(java.lang.String id) throws android.os.RemoteException {
                return callWithId(Stub.TRANSACTION_pauseDownload, id, null);
            }

            @Override
            public java.lang.String resumeDownload(java.lang.String id, com.jalmelio.downloader.Callback callback) throws android.os.RemoteException {
                return callWithId(Stub.TRANSACTION_resumeDownload, id, callback);
            }

            @Override
            public java.lang.String cancelDownload(java.lang.String id) throws android.os.RemoteException {
                return callWithId(Stub.TRANSACTION_cancelDownload, id, null);
            }

            @Override
            public java.lang.String updateCallback(java.lang.String id, com.jalmelio.downloader.Callback callback) throws android.os.RemoteException {
                return callWithId(Stub.TRANSACTION_updateCallback, id, callback);
            }

            /** The calls taking an id (and for resume and update a callback) and giving a String. */
            private java.lang.String callWithId(int code, java.lang.String id, com.jalmelio.downloader.Callback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    if (code == Stub.TRANSACTION_resumeDownload || code == Stub.TRANSACTION_updateCallback) {
                        _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    }
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseAllTask() throws android.os.RemoteException {
                call(Stub.TRANSACTION_pauseAllTask);
            }

            @Override
            public void resumeAllTask() throws android.os.RemoteException {
                call(Stub.TRANSACTION_resumeAllTask);
            }

            private void call(int code) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public com.jalmelio.downloader.FileEntity queryById(java.lang.String id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(id);
                    mRemote.transact(Stub.TRANSACTION_queryById, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        return com.jalmelio.downloader.FileEntity.CREATOR.createFromParcel(_reply);
                    }
                    return null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_download = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_pauseDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_resumeDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_cancelDownload = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_updateCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_pauseAllTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_resumeAllTask = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_queryById = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    }

    public void download(com.jalmelio.downloader.FileEntity entity, com.jalmelio.downloader.Callback callback) throws android.os.RemoteException;

    public java.lang.String pauseDownload(java.lang.String id) throws android.os.RemoteException;

    public java.lang.String resumeDownload(java.lang.String id, com.jalmelio.downloader.Callback callback) throws android.os.RemoteException;

    public java.lang.String cancelDownload(java.lang.String id) throws android.os.RemoteException;

    public java.lang.String updateCallback(java.lang.String id, com.jalmelio.downloader.Callback callback) throws android.os.RemoteException;

    public void pauseAllTask() throws android.os.RemoteException;

    public void resumeAllTask() throws android.os.RemoteException;

    public com.jalmelio.downloader.FileEntity queryById(java.lang.String id) throws android.os.RemoteException;
}
