/*
 * Inserts one owner row inside a Room database transaction and returns Kotlin's Unit, so the
 * insert fits where a Callable is expected.
 */
package com.peltaza.app.owner.data;

import androidx.room.RoomDatabase;

import com.peltaza.app.owner.OwnerUserEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class OwnerInsertCallable implements Callable<Unit> {
  public final OwnerUserEntity owner;
  public final OwnerDao_Impl ownerDao;

  public OwnerInsertCallable(final OwnerDao_Impl ownerDao, final OwnerUserEntity owner) {
    this.ownerDao = ownerDao;
    this.owner = owner;
  }

  @Override
  public Unit call() throws Exception {
    RoomDatabase database = ownerDao.__db;
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      ownerDao.__insertionAdapterOfOwnerUserEntity.insert(owner);
      // Success is marked before the finally block so that endTransaction commits; if insert
      // throws, this step is skipped and the transaction rolls back while the exception
      // propagates.
      ownerDao.__db.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      ownerDao.__db.endTransaction();
    }
  }
}
