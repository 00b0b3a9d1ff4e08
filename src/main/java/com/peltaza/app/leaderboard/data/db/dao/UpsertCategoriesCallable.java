/*
 * Runs the INSERT OR IGNORE of leaderboard category rows inside one database transaction, using
 * the DAO's public database and insertion adapter. It returns one row id for each item in input
 * order, and a failure rolls back every item.
 */
package com.peltaza.app.leaderboard.data.db.dao;

import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity;

import java.util.List;
import java.util.concurrent.Callable;

class UpsertCategoriesCallable implements Callable<List<? extends Long>> {
    private final LeaderBoardDao_Impl dao;

    private final List<LeaderBoardCategoryEntity> items;

    UpsertCategoriesCallable(LeaderBoardDao_Impl dao, List<LeaderBoardCategoryEntity> items) {
        this.dao = dao;
        this.items = items;
    }

    @Override
    public List<? extends Long> call() throws Exception {
        dao.__db.beginTransaction();
        try {
            final List<Long> _result = dao.__insertionAdapterOfLeaderBoardCategoryEntity.insertAndReturnIdsList(items);
            dao.__db.setTransactionSuccessful();
            return _result;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
