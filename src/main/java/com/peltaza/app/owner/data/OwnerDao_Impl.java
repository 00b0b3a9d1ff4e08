/*
 * Implements the owner data-access interface on a Room database, covering the single owner row,
 * the users table and the photos table. Writes use either entity adapters or shared prepared
 * statements. Each write runs in its own transaction through CoroutinesRoom.execute as a
 * suspending call, while runInTransaction lets callers group several calls into one transaction.
 * Reads turn cursor rows into OwnerUserEntity, ProfileWithPhotosEntity, PhotoEntity and smaller
 * value types, storing booleans as 0/1 and encoding enums and structured values through one shared
 * Converters instance. Flow and LiveData reads re-query when the owner or photos table is
 * invalidated. The full-row readers rebuild a flattened group of columns as null only when every
 * one of its columns is NULL, which matches what the owner adapter writes for a null nested
 * object.
 */
package com.peltaza.app.owner.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltaza.app.badge.AccentBadgesResponse;
import com.peltaza.app.badge.AccentBadgesTopResponse;
import com.peltaza.app.boost.data.BoostStateEntity;
import com.peltaza.app.common.data.model.Gender;
import com.peltaza.app.common.data.model.SimpleUser;
import com.peltaza.app.common.data.model.SocialAccount;
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity;
import com.peltaza.app.owner.OwnerUserEntity;
import com.peltaza.app.owner.PersonalizedPromo;
import com.peltaza.app.owner.SubscribeState;
import com.peltaza.app.profile.data.local.AdditionalInfo;
import com.peltaza.app.profile.data.local.Buttons;
import com.peltaza.app.profile.data.local.Converters;
import com.peltaza.app.profile.data.local.FullProfileEntity;
import com.peltaza.app.profile.data.local.GeoInformation;
import com.peltaza.app.profile.data.local.ProfileForShare;
import com.peltaza.app.profile.data.local.ProfileMood;
import com.peltaza.app.profile.data.local.ProfileTopGifts;
import com.peltaza.app.profile.data.local.ProfileWithPhotosEntity;
import com.peltaza.app.profile.data.photo.LiveCoverEntity;
import com.peltaza.app.profile.data.photo.PhotoEntity;
import com.peltaza.app.profile.data.photo.photoview.From;
import com.peltaza.app.profile.data.photo.photoview.ImageStatus;
import com.peltaza.app.profile.data.remote.InfoInterestTag;
import com.peltaza.app.profile.data.remote.InfoTag;
import com.peltaza.app.profile.data.remote.Verification;
import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

/**
 * Every public member is either a fixed statement holder or a method of the interface; the class
 * keeps no per-call state apart from pooled statements, so it can be shared across callers.
 */
public final class OwnerDao_Impl implements OwnerDao {
   /**
    * Database that every adapter, shared statement and query below runs against. Its begin/end
    * transaction methods bracket each write and the full-profile load, and its invalidation
    * tracker drives the observable reads.
    */
   public final RoomDatabase __db;

   /**
    * Writes a whole OwnerUserEntity as one owner row, flattening nested objects into prefixed
    * columns such as streams_level_* or boost_state_*; used by insert.
    */
   public final EntityInsertionAdapter<OwnerUserEntity> __insertionAdapterOfOwnerUserEntity;

   /**
    * One converter instance serves the adapters and every reader. A value written with a from*
    * method (gender, promo, verification state, image status and others) is read back with the
    * matching to* method, so both sides must stay in step.
    */
   public final Converters __converters = new Converters();

   /**
    * Inserts one PhotoEntity for addPhoto, replacing any stored row that conflicts on a key.
    */
   public final EntityInsertionAdapter<PhotoEntity> __insertionAdapterOfPhotoEntity;

   /**
    * Rewrites existing photos rows matched by photoId; updatePhotos uses it for a whole list.
    */
   public final EntityDeletionOrUpdateAdapter<PhotoEntity> __updateAdapterOfPhotoEntity;

   /**
    * Deletes the entire owner table; the statement has no WHERE clause and no parameters.
    */
   public final SharedSQLiteStatement __preparedStmtOfNukeTable;

   /**
    * The SharedSQLiteStatement fields from here on each hold one fixed UPDATE or DELETE. A caller
    * acquires the statement, binds its placeholders left to right, runs it and releases it so the
    * next call can reuse the compiled form.
    */
   public final SharedSQLiteStatement __preparedStmtOfUpdateStreamBalance;

   public final SharedSQLiteStatement __preparedStmtOfUpdateStreamLevelSettings;

   /**
    * Targets the users table rather than owner, so the change shows up in loadFullOwnerUser and
    * loadForShare, not in loadOwnerUserEntity.
    */
   public final SharedSQLiteStatement __preparedStmtOfUpdateUserName;

   /**
    * Also writes to users; birthDay there is a plain long column.
    */
   public final SharedSQLiteStatement __preparedStmtOfUpdateBirthDay;

   /**
    * Changes the upload count only; the limit and total upload count keep their stored values.
    */
   public final SharedSQLiteStatement __preparedStmtOfSetPhotoLimitCount;

   /**
    * Writes users.avatarId and users.avatarUrl together; the owner table's own avatarUrl column is
    * not touched by this statement.
    */
   public final SharedSQLiteStatement __preparedStmtOfUpdateAvatar;

   public final SharedSQLiteStatement __preparedStmtOfUpdateInstagramName;

   /**
    * Removes a single photos row by its photoId.
    */
   public final SharedSQLiteStatement __preparedStmtOfRemovePhoto;

   public final SharedSQLiteStatement __preparedStmtOfUpdateExplicitFilter;

   /**
    * Sets five boost columns; boost_state_subscription keeps whatever value it had.
    */
   public final SharedSQLiteStatement __preparedStmtOfUpdateBoostState;

   public final SharedSQLiteStatement __preparedStmtOfUpdateSnapOwnerUser;

   /**
    * Sets four of the five live_cover_* columns, leaving live_cover_onLoadingState as stored, so a
    * loading marker survives a cover update.
    */
   public final SharedSQLiteStatement __preparedStmtOfUpdateOwnerLiveCover;

   /**
    * Flips only live_cover_enabled, leaving URLs, moderation and loading state alone.
    */
   public final SharedSQLiteStatement __preparedStmtOfEnableOwnerLiveCover;

   /**
    * Touches only the loading-state column, which updateOwnerLiveCover does not write.
    */
   public final SharedSQLiteStatement __preparedStmtOfUpdateOwnerLiveCoverLoading;

   /**
    * Builds every adapter and shared statement up front against the given database. Their SQL text
    * is fixed here; Room compiles a statement when it is first acquired, so construction itself
    * runs no SQL.
    */
   public OwnerDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfOwnerUserEntity = new EntityInsertionAdapter<OwnerUserEntity>(__db) {
         @Override
         public String createQuery() {
            // INSERT OR REPLACE deletes any stored row that conflicts on a key and writes the new
            // one, so inserting an owner whose key already exists overwrites the whole row,
            // including columns that the narrow update methods set. The list names 65 columns and
            // has 65 placeholders; bind must fill positions 1 to 65 in exactly this order.
            return "INSERT OR REPLACE INTO `owner` (`id`,`name`,`promo`,`subscribeState`,`vipTo`,`storyAsCover`,`newReactions`,`hideAvatarAddButn`,`inStealth`,`banned`,`showDiamondsPage`,`explicitFilterEnabled`,`lookingForGender`,`personalizedPromoList`,`showOnlineIcon`,`profileProgress`,`newReactionsCount`,`completeProfileSectionShowPercent`,`suspended`,`avatarUrl`,`isStoryLoad`,`directFeatureFlowTo`,`interestsCategories`,`profileExperiences`,`joinedExperiences`,`streams_canCreate`,`streams_viewerCoins`,`streams_streamerCoins`,`streams_isVip`,`streams_level_currentLevel`,`streams_level_maxLevel`,`streams_level_currentExperience`,`streams_level_nextLevelExperience`,`streams_level_unlockedAchievements`,`photoLimit_limit`,`photoLimit_uploadCount`,`photoLimit_totalUploadCount`,`completion_section`,`completion_percent`,`completion_showPercent`,`compatibility_current`,`compatibility_total`,`compatibility_compatibilityState`,`visitors_show`,`visitors_count`,`boost_state_subscription`,`boost_state_active`,`boost_state_enabled`,`boost_state_duration`,`boost_state_end`,`boost_state_next`,`counters_followers`,`counters_following`,`counters_gifters`,`verification_photo`,`verification_email`,`verification_fb`,`verification_phone`,`snap_isVisible`,`snap_accountName`,`live_cover_videoUrl`,`live_cover_previewUrl`,`live_cover_enabled`,`live_cover_moderation`,`live_cover_onLoadingState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Binds one argument per placeholder. Positions are tied to the column list in
         // createQuery, so adding or moving a column means renumbering every later bind call.
         public void bind(SupportSQLiteStatement stmt, OwnerUserEntity value) {
            // The id is bound as a long with no null check.
            stmt.bindLong(1, value.getId());
            // Nullable text picks bindNull instead of bindString, keeping SQL NULL distinct from
            // an empty string.
            if (value.getName() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getName());
            }

            // The promo object is stored as converter-produced text; a null encoding becomes NULL
            // at position 3.
            final String _tmp = OwnerDao_Impl.this.__converters.fromPersonalizedPromo(value.getPromo());
            if (_tmp == null) {
               stmt.bindNull(3);
            } else {
               stmt.bindString(3, _tmp);
            }

            // The subscribe state is stored as an integer. The owner readers decode this column by
            // indexing SubscribeState.values(), so the stored number must be the constant's
            // ordinal for it to read back as the same state.
            stmt.bindLong(4, (long)OwnerDao_Impl.this.__converters.fromSubscribeState(value.getSubscribeState()));
            stmt.bindLong(5, value.getVipTo());
            // Booleans are written as 1 or 0. Readers treat any non-zero value as true, so a
            // stored 2 would still read as true.
            final int _tmp_1 = value.getStoryAsCover() ? 1 : 0;
            stmt.bindLong(6, (long)_tmp_1);
            stmt.bindLong(7, (long)value.getNewReactions());
            final int _tmp_2 = value.getHideAvatarAddButn() ? 1 : 0;
            stmt.bindLong(8, (long)_tmp_2);
            final int _tmp_3 = value.getInStealth() ? 1 : 0;
            stmt.bindLong(9, (long)_tmp_3);
            final int _tmp_4 = value.getBanned() ? 1 : 0;
            stmt.bindLong(10, (long)_tmp_4);
            // showDiamondsPage is a nullable Boolean, so three states survive the round trip: null
            // to NULL, true to 1, false to 0. Readers map NULL back to null rather than to false.
            final Integer _tmp_5 = value.getShowDiamondsPage() == null ? null : (value.getShowDiamondsPage() ? 1 : 0);
            if (_tmp_5 == null) {
               stmt.bindNull(11);
            } else {
               stmt.bindLong(11, (long)_tmp_5);
            }

            final int _tmp_6 = value.getExplicitFilterEnabled() ? 1 : 0;
            stmt.bindLong(12, (long)_tmp_6);
            // The wanted gender is bound through the converter as a plain long with no null
            // branch.
            stmt.bindLong(13, (long)OwnerDao_Impl.this.__converters.fromGender(value.getLookingForGender()));
            // The personalised promo list is serialised into one text value; NULL when the
            // converter returns null.
            final String _tmp_7 = OwnerDao_Impl.this.__converters.fromPersonalizedPromoList(value.getPersonalizedPromoList());
            if (_tmp_7 == null) {
               stmt.bindNull(14);
            } else {
               stmt.bindString(14, _tmp_7);
            }

            final int _tmp_8 = value.getShowOnlineIcon() ? 1 : 0;
            stmt.bindLong(15, (long)_tmp_8);
            stmt.bindLong(16, (long)value.getProfileProgress());
            stmt.bindLong(17, (long)value.getNewReactionsCount());
            final int _tmp_9 = value.getCompleteProfileSectionShowPercent() ? 1 : 0;
            stmt.bindLong(18, (long)_tmp_9);
            final int _tmp_10 = value.getSuspended() ? 1 : 0;
            stmt.bindLong(19, (long)_tmp_10);
            if (value.getAvatarUrl() == null) {
               stmt.bindNull(20);
            } else {
               stmt.bindString(20, value.getAvatarUrl());
            }

            final int _tmp_11 = value.isStoryLoad() ? 1 : 0;
            stmt.bindLong(21, (long)_tmp_11);
            // directFeatureFlowTo is stored as a raw long with no conversion.
            stmt.bindLong(22, value.getDirectFeatureFlowTo());
            // Interest categories and both experience lists are stored as converter text at
            // positions 23 to 25.
            final String _tmp_12 = OwnerDao_Impl.this.__converters.fromInterestsCategories(value.getInterestsCategories());
            if (_tmp_12 == null) {
               stmt.bindNull(23);
            } else {
               stmt.bindString(23, _tmp_12);
            }

            final String _tmp_13 = OwnerDao_Impl.this.__converters.fromProfileExperiences(value.getProfileExperiences());
            if (_tmp_13 == null) {
               stmt.bindNull(24);
            } else {
               stmt.bindString(24, _tmp_13);
            }

            // Joined experiences reuse the profile-experience converter, so both columns share one
            // text format and both readers decode them with toProfileExperiences.
            final String _tmp_14 = OwnerDao_Impl.this.__converters.fromProfileExperiences(value.getJoinedExperiences());
            if (_tmp_14 == null) {
               stmt.bindNull(25);
            } else {
               stmt.bindString(25, _tmp_14);
            }

            // Stream settings flatten into positions 26 to 34, with the nested level settings in
            // 30 to 34.
            final OwnerUserEntity.StreamSettings _tmp_15 = value.getStream();
            if (_tmp_15 != null) {
               final int _tmp_16 = _tmp_15.canCreateStream ? 1 : 0;
               stmt.bindLong(26, (long)_tmp_16);
               stmt.bindLong(27, _tmp_15.viewerCoins);
               stmt.bindLong(28, (long)_tmp_15.streamerCoins);
               final int _tmp_17 = _tmp_15.viewerIsVip ? 1 : 0;
               stmt.bindLong(29, (long)_tmp_17);
               // A stream with no level writes NULL to 30 to 34 while 26 to 29 keep real values.
               // On read, the stream is rebuilt with a null viewerLevel, because only the five
               // level columns are all NULL.
               final OwnerUserEntity.StreamLevelSettings _tmp_18 = _tmp_15.viewerLevel;
               if (_tmp_18 != null) {
                  stmt.bindLong(30, (long)_tmp_18.currentLevel);
                  stmt.bindLong(31, (long)_tmp_18.maxLevel);
                  stmt.bindLong(32, (long)_tmp_18.currentExperience);
                  stmt.bindLong(33, (long)_tmp_18.nextLevelExperience);
                  stmt.bindLong(34, (long)_tmp_18.unlockedAchievements);
               } else {
                  stmt.bindNull(30);
                  stmt.bindNull(31);
                  stmt.bindNull(32);
                  stmt.bindNull(33);
                  stmt.bindNull(34);
               }
            } else {
               stmt.bindNull(26);
               stmt.bindNull(27);
               stmt.bindNull(28);
               stmt.bindNull(29);
               stmt.bindNull(30);
               stmt.bindNull(31);
               stmt.bindNull(32);
               stmt.bindNull(33);
               stmt.bindNull(34);
            }

            // Photo-limit counters go to 35 to 37, or three NULLs when the object is absent.
            final OwnerUserEntity.PhotoLimitViewer _tmp_19 = value.getPhotoLimitViewer();
            if (_tmp_19 != null) {
               stmt.bindLong(35, (long)_tmp_19.limit);
               stmt.bindLong(36, (long)_tmp_19.uploadCount);
               stmt.bindLong(37, (long)_tmp_19.totalUploadCount);
            } else {
               stmt.bindNull(35);
               stmt.bindNull(36);
               stmt.bindNull(37);
            }

            // The completion group takes 38 to 40; when it is absent, all three are NULL, and the
            // readers then rebuild a null CompleteProfileInfo.
            final OwnerUserEntity.CompleteProfileInfo _tmp_20 = value.getCompletion();
            if (_tmp_20 != null) {
               // The completion section is converted to an integer for position 38.
               stmt.bindLong(38, (long)OwnerDao_Impl.this.__converters.fromCompleteInfoBtnSection(_tmp_20.completeInfoBtn));
               stmt.bindLong(39, (long)_tmp_20.percent);
               final int _tmp_21 = _tmp_20.showPercent ? 1 : 0;
               stmt.bindLong(40, (long)_tmp_21);
            } else {
               stmt.bindNull(38);
               stmt.bindNull(39);
               stmt.bindNull(40);
            }

            // Compatibility numbers go to 41 to 43 as plain integers; NULLs when absent.
            final OwnerUserEntity.CompatibilityInfo _tmp_22 = value.getCompatibility();
            if (_tmp_22 != null) {
               stmt.bindLong(41, (long)_tmp_22.current);
               stmt.bindLong(42, (long)_tmp_22.total);
               stmt.bindLong(43, (long)_tmp_22.compatibilityState);
            } else {
               stmt.bindNull(41);
               stmt.bindNull(42);
               stmt.bindNull(43);
            }

            // The visitors group is read through getters, unlike the field access used for the
            // other groups; it fills 44 and 45.
            final OwnerUserEntity.CounterSection _tmp_23 = value.getVisitors();
            if (_tmp_23 != null) {
               final int _tmp_24 = _tmp_23.getShow() ? 1 : 0;
               stmt.bindLong(44, (long)_tmp_24);
               stmt.bindLong(45, (long)_tmp_23.getCount());
            } else {
               stmt.bindNull(44);
               stmt.bindNull(45);
            }

            // Boost state fills 46 to 51: three flags as 0/1, then duration, end and next as
            // unchanged longs.
            final BoostStateEntity _tmp_25 = value.getBoost();
            if (_tmp_25 != null) {
               final int _tmp_26 = _tmp_25.subscription ? 1 : 0;
               stmt.bindLong(46, (long)_tmp_26);
               final int _tmp_27 = _tmp_25.active ? 1 : 0;
               stmt.bindLong(47, (long)_tmp_27);
               final int _tmp_28 = _tmp_25.enabled ? 1 : 0;
               stmt.bindLong(48, (long)_tmp_28);
               stmt.bindLong(49, _tmp_25.duration);
               stmt.bindLong(50, _tmp_25.endTs);
               stmt.bindLong(51, _tmp_25.nextTs);
            } else {
               stmt.bindNull(46);
               stmt.bindNull(47);
               stmt.bindNull(48);
               stmt.bindNull(49);
               stmt.bindNull(50);
               stmt.bindNull(51);
            }

            // Follower, following and gifter counts are longs at 52 to 54.
            final OwnerUserEntity.Counters _tmp_29 = value.getCounters();
            if (_tmp_29 != null) {
               stmt.bindLong(52, _tmp_29.followers);
               stmt.bindLong(53, _tmp_29.following);
               stmt.bindLong(54, _tmp_29.gifters);
            } else {
               stmt.bindNull(52);
               stmt.bindNull(53);
               stmt.bindNull(54);
            }

            // Each verification channel is converted on its own; a null Verification turns all
            // four positions 55 to 58 into NULL.
            final Verification _tmp_30 = value.getVerification();
            if (_tmp_30 != null) {
               stmt.bindLong(55, (long)OwnerDao_Impl.this.__converters.fromVerificationState(_tmp_30.getPhotoVerification()));
               stmt.bindLong(56, (long)OwnerDao_Impl.this.__converters.fromVerificationState(_tmp_30.getEmailVerification()));
               stmt.bindLong(57, (long)OwnerDao_Impl.this.__converters.fromVerificationState(_tmp_30.getFbVerification()));
               stmt.bindLong(58, (long)OwnerDao_Impl.this.__converters.fromVerificationState(_tmp_30.getPhoneVerification()));
            } else {
               stmt.bindNull(55);
               stmt.bindNull(56);
               stmt.bindNull(57);
               stmt.bindNull(58);
            }

            // The social account at 59 and 60 keeps a null name distinct from a missing account: a
            // present account writes its visible flag and NULL for the name.
            final SocialAccount _tmp_31 = value.getSnap();
            if (_tmp_31 != null) {
               final int _tmp_32 = _tmp_31.isVisible() ? 1 : 0;
               stmt.bindLong(59, (long)_tmp_32);
               if (_tmp_31.getAccountName() == null) {
                  stmt.bindNull(60);
               } else {
                  stmt.bindString(60, _tmp_31.getAccountName());
               }
            } else {
               stmt.bindNull(59);
               stmt.bindNull(60);
            }

            // Live-cover fields are individually nullable, so each of 61 to 65 gets its own null
            // check even when the object exists.
            final LiveCoverEntity _tmp_33 = value.getLiveCoverEntity();
            if (_tmp_33 != null) {
               if (_tmp_33.videoUrl == null) {
                  stmt.bindNull(61);
               } else {
                  stmt.bindString(61, _tmp_33.videoUrl);
               }

               if (_tmp_33.previewUrl == null) {
                  stmt.bindNull(62);
               } else {
                  stmt.bindString(62, _tmp_33.previewUrl);
               }

               // enabled uses the same three-state encoding as showDiamondsPage: NULL, 1 or 0.
               final Integer _tmp_34 = _tmp_33.enabled == null ? null : (_tmp_33.enabled ? 1 : 0);
               if (_tmp_34 == null) {
                  stmt.bindNull(63);
               } else {
                  stmt.bindLong(63, (long)_tmp_34);
               }

               if (_tmp_33.moderation == null) {
                  stmt.bindNull(64);
               } else {
                  stmt.bindLong(64, (long)_tmp_33.moderation);
               }

               if (_tmp_33.onLoadingState == null) {
                  stmt.bindNull(65);
               } else {
                  stmt.bindLong(65, (long)_tmp_33.onLoadingState);
               }
            } else {
               stmt.bindNull(61);
               stmt.bindNull(62);
               stmt.bindNull(63);
               stmt.bindNull(64);
               stmt.bindNull(65);
            }
         }
      };
      // Photo insertion also uses INSERT OR REPLACE, so re-adding a photo whose key already exists
      // overwrites the stored copy.
      this.__insertionAdapterOfPhotoEntity = new EntityInsertionAdapter<PhotoEntity>(__db) {
         @Override
         public String createQuery() {
            return "INSERT OR REPLACE INTO `photos` (`photoId`,`ownerId`,`blurred`,`status`,`small`,`big`,`original`,`order`,`from`,`isPlaceholder`) VALUES (?,?,?,?,?,?,?,?,?,?)";
         }

         // Binds the ten photo columns in the order listed by createQuery.
         public void bind(SupportSQLiteStatement stmt, PhotoEntity value) {
            stmt.bindLong(1, value.photoId);
            stmt.bindLong(2, value.ownerId);
            final int _tmp = value.blurred ? 1 : 0;
            stmt.bindLong(3, (long)_tmp);
            // status and from are stored as converter integers and decoded with toImageStatus and
            // toPhotoPlace on read.
            stmt.bindLong(4, (long)OwnerDao_Impl.this.__converters.fromImageStatus(value.status));
            if (value.small == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.small);
            }

            if (value.big == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.big);
            }

            if (value.original == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, value.original);
            }

            stmt.bindLong(8, (long)value.order);
            stmt.bindLong(9, (long)OwnerDao_Impl.this.__converters.fromPhotoPlace(value.from));
            // isPlaceholder is stored as 0/1; photosLiveData filters on isPlaceholder = 0, so
            // placeholder rows are hidden there.
            final int _tmp_1 = value.isPlaceholder ? 1 : 0;
            stmt.bindLong(10, (long)_tmp_1);
          }
        };
      // UPDATE OR REPLACE means that if the new values collide with another row's unique key, that
      // other row is deleted rather than the update failing.
      this.__updateAdapterOfPhotoEntity = new EntityDeletionOrUpdateAdapter<PhotoEntity>(__db) {
         @Override
         public String createQuery() {
            // The SET list uses placeholders 1 to 10 and the WHERE clause uses the eleventh.
            return "UPDATE OR REPLACE `photos` SET `photoId` = ?,`ownerId` = ?,`blurred` = ?,`status` = ?,`small` = ?,`big` = ?,`original` = ?,`order` = ?,`from` = ?,`isPlaceholder` = ? WHERE `photoId` = ?";
         }

         // photoId is bound twice, at 1 and at 11, so the row is found and rewritten under the
         // same id; a photo with no stored row changes nothing.
         public void bind(SupportSQLiteStatement stmt, PhotoEntity value) {
            stmt.bindLong(1, value.photoId);
            stmt.bindLong(2, value.ownerId);
            final int _tmp = value.blurred ? 1 : 0;
            stmt.bindLong(3, (long)_tmp);
            stmt.bindLong(4, (long)OwnerDao_Impl.this.__converters.fromImageStatus(value.status));
            if (value.small == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindString(5, value.small);
            }

            if (value.big == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindString(6, value.big);
            }

            if (value.original == null) {
               stmt.bindNull(7);
            } else {
               stmt.bindString(7, value.original);
            }

            stmt.bindLong(8, (long)value.order);
            stmt.bindLong(9, (long)OwnerDao_Impl.this.__converters.fromPhotoPlace(value.from));
            final int _tmp_1 = value.isPlaceholder ? 1 : 0;
            stmt.bindLong(10, (long)_tmp_1);
            stmt.bindLong(11, value.photoId);
          }
        };
      // nukeTable's statement has no placeholders, so nothing is bound before it runs.
      this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "DELETE FROM owner";
            return _query;
         }
      };
      this.__preparedStmtOfUpdateStreamBalance = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            // Sets both coin balances of one owner row in a single statement.
            final String _query = "UPDATE owner SET streams_viewerCoins = ?, streams_streamerCoins = ? WHERE id = ?";
            return _query;
         }
      };
      // Writes all five streams_level_* columns together; the bind order is current level, max
      // level, current experience, next experience, unlocked achievements, then id.
      this.__preparedStmtOfUpdateStreamLevelSettings = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE owner SET streams_level_currentLevel = ?, streams_level_maxLevel = ?, streams_level_currentExperience = ?, streams_level_nextLevelExperience = ?, streams_level_unlockedAchievements = ? WHERE id = ?";
            return _query;
         }
      };
      this.__preparedStmtOfUpdateUserName = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            // A plain name update on users.
            final String _query = "UPDATE users SET name = ? WHERE id = ?";
            return _query;
         }
      };
      this.__preparedStmtOfUpdateBirthDay = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE users SET birthDay = ? WHERE id = ?";
            return _query;
         }
      };
      // Only the upload count is rewritten, so the upload limit itself cannot be changed through
      // this statement.
      this.__preparedStmtOfSetPhotoLimitCount = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE owner SET photoLimit_uploadCount = ? WHERE id = ?";
            return _query;
         }
      };
      this.__preparedStmtOfUpdateAvatar = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE users SET avatarId = ?, avatarUrl = ? WHERE id = ?";
            return _query;
         }
      };
      // Writes the account-name column of the users table; the matching visibility column is left
      // as stored.
      this.__preparedStmtOfUpdateInstagramName = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE users SET instagram_accountName = ? WHERE id = ?";
            return _query;
         }
      };
      this.__preparedStmtOfRemovePhoto = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "DELETE FROM photos WHERE photoId = ?";
            return _query;
         }
      };
      // explicitFilterEnabled is a 0/1 column; callers pass a boolean that is converted before
      // binding.
      this.__preparedStmtOfUpdateExplicitFilter = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE owner SET explicitFilterEnabled = ? WHERE id = ?";
            return _query;
         }
      };
      // Six placeholders: active, enabled, duration, end, next, then id.
      this.__preparedStmtOfUpdateBoostState = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE owner SET boost_state_active = ?, boost_state_enabled = ?, boost_state_duration = ?, boost_state_end =?,boost_state_next =? WHERE id = ?";
            return _query;
         }
      };
      // Sets the owner's social-account visibility and name in one statement.
      this.__preparedStmtOfUpdateSnapOwnerUser = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE owner SET snap_isVisible = ?, snap_accountName = ? WHERE id =?";
            return _query;
         }
      };
      // Five placeholders: video URL, preview URL, enabled, moderation, then id.
      this.__preparedStmtOfUpdateOwnerLiveCover = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE owner SET live_cover_videoUrl = ?, live_cover_previewUrl = ?, live_cover_enabled = ?, live_cover_moderation = ? WHERE id =?";
            return _query;
         }
      };
      this.__preparedStmtOfEnableOwnerLiveCover = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE owner SET live_cover_enabled = ? WHERE id= ?";
            return _query;
         }
      };
      this.__preparedStmtOfUpdateOwnerLiveCoverLoading = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
            final String _query = "UPDATE owner SET live_cover_onLoadingState = ? WHERE id = ?";
            return _query;
         }
      };
   }

   /**
    * Suspends while the owner row is written through the insertion adapter. The true flag has
    * CoroutinesRoom run the work on Room's transaction dispatcher, so it does not block the
    * caller's thread.
    */
   @Override
   public Object insert(final OwnerUserEntity entity, final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          // setTransactionSuccessful is reached only if the insert returns; if it throws,
          // endTransaction in finally rolls the write back and the exception reaches the caller.
          __db.beginTransaction();
          try {
            __insertionAdapterOfOwnerUserEntity.insert(entity);
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        }
      }, $completion);
   }

   /**
    * Empties the owner table inside a transaction; photos and users rows are left in place.
    */
   @Override
   public Object nukeTable(final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          // The statement is acquired before the transaction and released in the outer finally, so
          // it returns to the shared slot even when the delete or the transaction fails.
          final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfNukeTable.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Overwrites both coin balances of one owner. If no owner row has that id, the update changes
    * zero rows and the call still returns normally.
    */
   @Override
   public Object updateStreamBalance(final long userId, final long viewerCoins, final int streamCoins,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          // Arguments are bound right after acquiring, before the transaction opens; the order
          // must follow the placeholders: viewer coins, streamer coins, id.
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStreamBalance.acquire();
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, viewerCoins);
          _argIndex = 2;
          // streamCoins is an int widened to long for binding; viewerCoins is already a long.
          _stmt.bindLong(_argIndex, (long) streamCoins);
          _argIndex = 3;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              // executeUpdateDelete returns the number of changed rows, which is dropped here, so
              // callers cannot tell a missing row from a successful write.
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateStreamBalance.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Writes the five level values together. If the stream columns at 26 to 29 were all NULL
    * before, the row now has level values, so the owner readers return a non-null StreamSettings
    * for it.
    */
   @Override
   public Object updateStreamLevelSettings(final long userId, final int currentLevel, final int maxLevel,
       final int currentExperience, final int nextLevelExperience, final int unlockAchieves,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          // Binding follows the placeholder order of the shared statement; swapping two int
          // arguments here would silently store them in the wrong columns.
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStreamLevelSettings.acquire();
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, (long) currentLevel);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, (long) maxLevel);
          _argIndex = 3;
          _stmt.bindLong(_argIndex, (long) currentExperience);
          _argIndex = 4;
          _stmt.bindLong(_argIndex, (long) nextLevelExperience);
          _argIndex = 5;
          _stmt.bindLong(_argIndex, (long) unlockAchieves);
          _argIndex = 6;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateStreamLevelSettings.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Renames the user in the users table; a null name is stored as NULL.
    */
   @Override
   public Object updateUserName(final long userId, final String userName,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserName.acquire();
          int _argIndex = 1;
          if (userName == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, userName);
          }
          _argIndex = 2;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateUserName.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Stores the birth date in users.birthDay as a raw long; no conversion happens here.
    */
   @Override
   public Object updateBirthDay(final long userId, final long date,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBirthDay.acquire();
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, date);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateBirthDay.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Sets the owner's photo upload count; the limit and total stay as they were, and
    * photoLimitLiveData observers see the change once the owner table is invalidated.
    */
   @Override
   public Object setPhotoLimitCount(final long ownerId, final int count,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfSetPhotoLimitCount.acquire();
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, (long) count);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, ownerId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfSetPhotoLimitCount.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Updates avatar id and URL together on the users row so they stay paired; a null URL is stored
    * as NULL while the id is still written.
    */
   @Override
   public Object updateAvatar(final long userId, final long avatarId, final String avatarUrl,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAvatar.acquire();
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, avatarId);
          _argIndex = 2;
          if (avatarUrl == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, avatarUrl);
          }
          _argIndex = 3;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateAvatar.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Writes the account name on the users row; null clears the column.
    */
   @Override
   public Object updateInstagramName(final long userId, final String instName,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInstagramName.acquire();
          int _argIndex = 1;
          if (instName == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, instName);
          }
          _argIndex = 2;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateInstagramName.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Adds one photo through the insertion adapter; a photo that conflicts on a key replaces the
    * stored one.
    */
   @Override
   public Object addPhoto(final PhotoEntity photo, final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          __db.beginTransaction();
          try {
            __insertionAdapterOfPhotoEntity.insert(photo);
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        }
      }, $completion);
   }

   /**
    * Applies the update adapter to the whole list inside one transaction, so the batch commits or
    * rolls back as a unit; an empty list commits a transaction with no changes.
    */
   @Override
   public Object updatePhotos(final List<PhotoEntity> photos, final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          __db.beginTransaction();
          try {
            // handleMultiple runs the shared UPDATE once per element; photos without a matching
            // photoId change no rows.
            __updateAdapterOfPhotoEntity.handleMultiple(photos);
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        }
      }, $completion);
   }

   /**
    * Deletes a photo by id; an unknown id deletes nothing and does not fail.
    */
   @Override
   public Object removePhoto(final long photoId, final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfRemovePhoto.acquire();
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, photoId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfRemovePhoto.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Stores the explicit filter flag on the owner row; getExplicitFilter reads it back.
    */
   @Override
   public Object updateExplicitFilter(final long userId, final boolean isEnabled,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExplicitFilter.acquire();
          int _argIndex = 1;
          // The boolean becomes 1 or 0 because the column holds an integer.
          final int _tmp = isEnabled ? 1 : 0;
          _stmt.bindLong(_argIndex, (long)_tmp);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateExplicitFilter.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Replaces boost activity and timing values while keeping the subscription flag as stored.
    */
   @Override
   public Object updateBoostState(final long userId, final boolean isActive, final boolean enabled,
       final long duration, final long endTs, final long nextTs,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBoostState.acquire();
          int _argIndex = 1;
          // Both flags are converted to 1/0 in placeholder order, active first, then enabled.
          final int _tmp = isActive ? 1 : 0;
          _stmt.bindLong(_argIndex, (long)_tmp);
          _argIndex = 2;
          final int _tmp_1 = enabled ? 1 : 0;
          _stmt.bindLong(_argIndex, (long)_tmp_1);
          _argIndex = 3;
          _stmt.bindLong(_argIndex, duration);
          _argIndex = 4;
          _stmt.bindLong(_argIndex, endTs);
          _argIndex = 5;
          _stmt.bindLong(_argIndex, nextTs);
          _argIndex = 6;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateBoostState.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Writes the social-account visibility and name for the owner; a null name clears the column.
    */
   @Override
   public Object updateSnapOwnerUser(final long userId, final boolean isVisible,
       final String accountName, final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSnapOwnerUser.acquire();
          int _argIndex = 1;
          final int _tmp = isVisible ? 1 : 0;
          _stmt.bindLong(_argIndex, (long)_tmp);
          _argIndex = 2;
          if (accountName == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, accountName);
          }
          _argIndex = 3;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateSnapOwnerUser.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Replaces the cover URLs, the enabled flag and the moderation value. enabled and moderation
    * are written as non-null here even though the columns accept NULL.
    */
   @Override
   public Object updateOwnerLiveCover(final long userId, final String videoUrl,
       final String previewUrl, final boolean enabled, final int moderation,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOwnerLiveCover.acquire();
          int _argIndex = 1;
          // Each URL is checked for null separately, so one can be cleared while the other is
          // kept.
          if (videoUrl == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, videoUrl);
          }
          _argIndex = 2;
          if (previewUrl == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, previewUrl);
          }
          _argIndex = 3;
          final int _tmp = enabled ? 1 : 0;
          _stmt.bindLong(_argIndex, (long)_tmp);
          _argIndex = 4;
          _stmt.bindLong(_argIndex, (long) moderation);
          _argIndex = 5;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateOwnerLiveCover.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Turns the live cover on or off without touching URLs or moderation. Setting it on a row whose
    * live-cover columns were all NULL makes the readers return a LiveCoverEntity with null URLs.
    */
   @Override
   public Object enableOwnerLiveCover(final long userId, final boolean enabled,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfEnableOwnerLiveCover.acquire();
          int _argIndex = 1;
          final int _tmp = enabled ? 1 : 0;
          _stmt.bindLong(_argIndex, (long)_tmp);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfEnableOwnerLiveCover.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Records the cover loading state as an integer in live_cover_onLoadingState, leaving the other
    * cover columns unchanged.
    */
   @Override
   public Object updateOwnerLiveCoverLoading(final long userId, final int state,
       final Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
        @Override
        public Unit call() throws Exception {
          final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOwnerLiveCoverLoading.acquire();
          int _argIndex = 1;
          _stmt.bindLong(_argIndex, (long) state);
          _argIndex = 2;
          _stmt.bindLong(_argIndex, userId);
          try {
            __db.beginTransaction();
            try {
              _stmt.executeUpdateDelete();
              __db.setTransactionSuccessful();
              return Unit.INSTANCE;
            } finally {
              __db.endTransaction();
            }
          } finally {
            __preparedStmtOfUpdateOwnerLiveCoverLoading.release(_stmt);
          }
        }
      }, $completion);
   }

   /**
    * Runs a caller-supplied suspending block inside one Room transaction via withTransaction, so
    * several DAO calls made inside the block commit or roll back together.
    */
   @Override
   public Object runInTransaction(final Function1<? super Continuation<? super Unit>, ?> action,
       final Continuation<? super Unit> $completion) {
      return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
        @Override
        public Object invoke(final Continuation<? super Unit> __cont) {
          // Invoking the block either finishes at once or returns the suspension marker, which
          // must be passed up unchanged so the coroutine can be resumed later.
          final Object _result = action.invoke(__cont);
          // Any non-suspended result of the action completes the transaction with Unit.
          return _result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : _result;
        }
      }, $completion);
   }

   /**
    * Blocking read of one users row plus its photos, or null when no users row has the id. It
    * opens its own transaction so that the users query and the photos relation query see the same
    * data.
    */
   @Override
   public ProfileWithPhotosEntity loadFullOwnerUser(final long userId) {
      final String _sql = "SELECT * FROM users WHERE id =?";
      // RoomSQLiteQuery objects are pooled; the one acquired here goes back to the pool in the
      // inner finally, after the cursor closes.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      // Room rejects this blocking call when a suspending transaction is active, because it would
      // start its own transaction on the calling thread.
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
        // The true flag lets DBUtil copy the cursor before the relation query runs on the same
        // connection.
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          // Column indices are looked up by name once. getColumnIndexOrThrow throws if the users
          // table lacks any of them, before any row is mapped.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAbout = CursorUtil.getColumnIndexOrThrow(_cursor, "about");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfBirthDay = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDay");
          final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
          final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
          final int _cursorIndexOfMatched = CursorUtil.getColumnIndexOrThrow(_cursor, "matched");
          final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
          final int _cursorIndexOfLikedMe = CursorUtil.getColumnIndexOrThrow(_cursor, "likedMe");
          final int _cursorIndexOfCompatibilityPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "compatibility_percent");
          final int _cursorIndexOfInfoTags = CursorUtil.getColumnIndexOrThrow(_cursor, "infoTags");
          final int _cursorIndexOfInfoInterestsTag = CursorUtil.getColumnIndexOrThrow(_cursor, "infoInterestsTag");
          final int _cursorIndexOfBadges = CursorUtil.getColumnIndexOrThrow(_cursor, "badges");
          final int _cursorIndexOfTopBadges = CursorUtil.getColumnIndexOrThrow(_cursor, "topBadges");
          final int _cursorIndexOfTimestampLastOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_last_online");
          final int _cursorIndexOfTimestampUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_updated");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
          final int _cursorIndexOfAvatarId = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarId");
          final int _cursorIndexOfIsStoryLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "isStoryLoad");
          final int _cursorIndexOfCompletionSection = CursorUtil.getColumnIndexOrThrow(_cursor, "completion_section");
          final int _cursorIndexOfProfileAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "profileAnswers");
          final int _cursorIndexOfTopGifts = CursorUtil.getColumnIndexOrThrow(_cursor, "top_gifts");
          final int _cursorIndexOfIsProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "is_product");
          final int _cursorIndexOfProfileExperiences = CursorUtil.getColumnIndexOrThrow(_cursor, "profileExperiences");
          final int _cursorIndexOfGeoCity = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_city");
          final int _cursorIndexOfGeoState = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_state");
          final int _cursorIndexOfSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "is_suspended");
          final int _cursorIndexOfIsSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "is_support");
          final int _cursorIndexOfBlacklisted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_blacklisted");
          final int _cursorIndexOfIsChatRequestAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_chat_request_allowed");
          final int _cursorIndexOfIsStealthEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_isStealthEnabled");
          final int _cursorIndexOfBtnLike = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_like");
          final int _cursorIndexOfBtnThread = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_thread");
          final int _cursorIndexOfBtnVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_videoCall");
          final int _cursorIndexOfBtnChatRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_chatRequest");
          final int _cursorIndexOfBtnMajorCrush = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_majorCrush");
          final int _cursorIndexOfVerificationPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_photo");
          final int _cursorIndexOfVerificationEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_email");
          final int _cursorIndexOfVerificationFb = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_fb");
          final int _cursorIndexOfVerificationPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_phone");
          final int _cursorIndexOfInstagramIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "instagram_isVisible");
          final int _cursorIndexOfInstagramAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "instagram_accountName");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btnTitle");
          // The users table's live-cover columns join the live_cover prefix directly to the field
          // name, while the owner table's use live_cover_ with an underscore; each reader asks for
          // its own table's names.
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_covervideoUrl");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_coverpreviewUrl");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "live_coverenabled");
          final int _cursorIndexOfModeration = CursorUtil.getColumnIndexOrThrow(_cursor, "live_covermoderation");
          final int _cursorIndexOfLoadingState = CursorUtil.getColumnIndexOrThrow(_cursor, "live_coveronLoadingState");
          // Maps each distinct user id to a photo list; the relation fetch fills these lists in
          // place.
          final LongSparseArray<ArrayList<PhotoEntity>> _collectionphotos = new LongSparseArray<ArrayList<PhotoEntity>>();
          // First pass over the rows only collects ids. With WHERE id = ? every row has the same
          // id, so the map ends up with one key whenever any row matches.
          while (_cursor.moveToNext()) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
            ArrayList<PhotoEntity> _tmpPhotosCollection = _collectionphotos.get(_tmpKey);
            if (_tmpPhotosCollection == null) {
              _tmpPhotosCollection = new ArrayList<PhotoEntity>();
              _collectionphotos.put(_tmpKey, _tmpPhotosCollection);
            }
          }
          // Rewinds to before the first row so the cursor is back at its start after the id pass.
          _cursor.moveToPosition(-1);
          // Fills the lists with photos whose ownerId matches a collected id; with no matching
          // users row the map is empty and the fetch returns at once.
          __fetchRelationshipphotosAscomPeltazaAppProfileDataPhotoPhotoEntity(_collectionphotos);
          final ProfileWithPhotosEntity _result;
          // Only the first row becomes the result.
          if(_cursor.moveToFirst()) {
            final FullProfileEntity _tmpProfile;
            // The profile is null only if every one of the 55 mapped columns is NULL; any non-null
            // column produces a full profile, and its nested groups are then checked on their own
            // below.
            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfAbout) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthDay) && _cursor.isNull(_cursorIndexOfAge) && _cursor.isNull(_cursorIndexOfOnline) && _cursor.isNull(_cursorIndexOfMatched) && _cursor.isNull(_cursorIndexOfLiked) && _cursor.isNull(_cursorIndexOfLikedMe) && _cursor.isNull(_cursorIndexOfCompatibilityPercent) && _cursor.isNull(_cursorIndexOfInfoTags) && _cursor.isNull(_cursorIndexOfInfoInterestsTag) && _cursor.isNull(_cursorIndexOfBadges) && _cursor.isNull(_cursorIndexOfTopBadges) && _cursor.isNull(_cursorIndexOfTimestampLastOnline) && _cursor.isNull(_cursorIndexOfTimestampUpdated) && _cursor.isNull(_cursorIndexOfAvatarUrl) && _cursor.isNull(_cursorIndexOfAvatarId) && _cursor.isNull(_cursorIndexOfIsStoryLoad) && _cursor.isNull(_cursorIndexOfCompletionSection) && _cursor.isNull(_cursorIndexOfProfileAnswers) && _cursor.isNull(_cursorIndexOfTopGifts) && _cursor.isNull(_cursorIndexOfIsProduct) && _cursor.isNull(_cursorIndexOfProfileExperiences) && _cursor.isNull(_cursorIndexOfGeoCity) && _cursor.isNull(_cursorIndexOfGeoState) && _cursor.isNull(_cursorIndexOfSuspended) && _cursor.isNull(_cursorIndexOfIsSupport) && _cursor.isNull(_cursorIndexOfBlacklisted) && _cursor.isNull(_cursorIndexOfIsChatRequestAllowed) && _cursor.isNull(_cursorIndexOfIsStealthEnabled) && _cursor.isNull(_cursorIndexOfBtnLike) && _cursor.isNull(_cursorIndexOfBtnThread) && _cursor.isNull(_cursorIndexOfBtnVideoCall) && _cursor.isNull(_cursorIndexOfBtnChatRequest) && _cursor.isNull(_cursorIndexOfBtnMajorCrush) && _cursor.isNull(_cursorIndexOfVerificationPhoto) && _cursor.isNull(_cursorIndexOfVerificationEmail) && _cursor.isNull(_cursorIndexOfVerificationFb) && _cursor.isNull(_cursorIndexOfVerificationPhone) && _cursor.isNull(_cursorIndexOfInstagramIsVisible) && _cursor.isNull(_cursorIndexOfInstagramAccountName) && _cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfEmoji) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfBtnTitle) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfPreviewUrl) && _cursor.isNull(_cursorIndexOfEnabled) && _cursor.isNull(_cursorIndexOfModeration) && _cursor.isNull(_cursorIndexOfLoadingState)) {
              _tmpProfile = null;
            } else {
              final long _tmpId;
              // id is read as a long with no null check.
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpAbout;
              if (_cursor.isNull(_cursorIndexOfAbout)) {
                _tmpAbout = null;
              } else {
                _tmpAbout = _cursor.getString(_cursorIndexOfAbout);
              }
              final Gender _tmpGender;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfGender);
              // Gender is decoded from its stored integer by the shared converter.
              _tmpGender = __converters.toGender(_tmp);
              final long _tmpBirthDay;
              _tmpBirthDay = _cursor.getLong(_cursorIndexOfBirthDay);
              final int _tmpAge;
              _tmpAge = _cursor.getInt(_cursorIndexOfAge);
              final boolean _tmpOnline;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfOnline);
              _tmpOnline = _tmp_1 != 0;
              final boolean _tmpMatched;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfMatched);
              _tmpMatched = _tmp_2 != 0;
              final boolean _tmpLiked;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfLiked);
              _tmpLiked = _tmp_3 != 0;
              final boolean _tmpLikedMe;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfLikedMe);
              _tmpLikedMe = _tmp_4 != 0;
              final int _tmpCompatibilityPercent;
              _tmpCompatibilityPercent = _cursor.getInt(_cursorIndexOfCompatibilityPercent);
              final List<InfoTag> _tmpInfoTags;
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfInfoTags)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfInfoTags);
              }
              // For NULL text columns the converters receive null and decide what it becomes.
              _tmpInfoTags = __converters.toInfoTagList(_tmp_5);
              final InfoInterestTag _tmpInfoInterestsTag;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfInfoInterestsTag)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfInfoInterestsTag);
              }
              _tmpInfoInterestsTag = __converters.toInfoInterestsTag(_tmp_6);
              final AccentBadgesResponse _tmpBadges;
              final String _tmp_7;
              if (_cursor.isNull(_cursorIndexOfBadges)) {
                _tmp_7 = null;
              } else {
                _tmp_7 = _cursor.getString(_cursorIndexOfBadges);
              }
              _tmpBadges = __converters.toAccentBadges(_tmp_7);
              final AccentBadgesTopResponse _tmpTopBadges;
              final String _tmp_8;
              if (_cursor.isNull(_cursorIndexOfTopBadges)) {
                _tmp_8 = null;
              } else {
                _tmp_8 = _cursor.getString(_cursorIndexOfTopBadges);
              }
              _tmpTopBadges = __converters.toTopAccentBadges(_tmp_8);
              final long _tmpTimestampLastOnline;
              _tmpTimestampLastOnline = _cursor.getLong(_cursorIndexOfTimestampLastOnline);
              final long _tmpTimestampUpdated;
              _tmpTimestampUpdated = _cursor.getLong(_cursorIndexOfTimestampUpdated);
              final String _tmpAvatarUrl;
              if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
                _tmpAvatarUrl = null;
              } else {
                _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
              }
              final long _tmpAvatarId;
              _tmpAvatarId = _cursor.getLong(_cursorIndexOfAvatarId);
              final boolean _tmpIsStoryLoad;
              final int _tmp_9;
              _tmp_9 = _cursor.getInt(_cursorIndexOfIsStoryLoad);
              _tmpIsStoryLoad = _tmp_9 != 0;
              final OwnerUserEntity.CompleteInfoBtnSection _tmpCompleteInfoBtn;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfCompletionSection);
              // The completion section is decoded the same way as in the owner readers.
              _tmpCompleteInfoBtn = __converters.toCompleteInfoBtnSection(_tmp_10);
              final ProfileAnswerCarrierEntity _tmpProfileAnswers;
              final String _tmp_11;
              if (_cursor.isNull(_cursorIndexOfProfileAnswers)) {
                _tmp_11 = null;
              } else {
                _tmp_11 = _cursor.getString(_cursorIndexOfProfileAnswers);
              }
              // Profile answers, top gifts and experiences are rebuilt from stored text by their
              // own converters.
              _tmpProfileAnswers = __converters.tomUserAnswers(_tmp_11);
              final ProfileTopGifts _tmpTopGifts;
              final String _tmp_12;
              if (_cursor.isNull(_cursorIndexOfTopGifts)) {
                _tmp_12 = null;
              } else {
                _tmp_12 = _cursor.getString(_cursorIndexOfTopGifts);
              }
              _tmpTopGifts = __converters.toUserGifts(_tmp_12);
              final boolean _tmpIsProduct;
              final int _tmp_13;
              _tmp_13 = _cursor.getInt(_cursorIndexOfIsProduct);
              _tmpIsProduct = _tmp_13 != 0;
              final ProfileExperienceEntity _tmpProfileExperiences;
              final String _tmp_14;
              if (_cursor.isNull(_cursorIndexOfProfileExperiences)) {
                _tmp_14 = null;
              } else {
                _tmp_14 = _cursor.getString(_cursorIndexOfProfileExperiences);
              }
              _tmpProfileExperiences = __converters.toProfileExperiences(_tmp_14);
              final GeoInformation _tmpGeo;
              // GeoInformation is null only when both geo columns are NULL; a city with no state
              // yields an object whose state is null.
              if (_cursor.isNull(_cursorIndexOfGeoCity) && _cursor.isNull(_cursorIndexOfGeoState)) {
                _tmpGeo = null;
              } else {
                final String _tmpCity;
                if (_cursor.isNull(_cursorIndexOfGeoCity)) {
                  _tmpCity = null;
                } else {
                  _tmpCity = _cursor.getString(_cursorIndexOfGeoCity);
                }
                final String _tmpState;
                if (_cursor.isNull(_cursorIndexOfGeoState)) {
                  _tmpState = null;
                } else {
                  _tmpState = _cursor.getString(_cursorIndexOfGeoState);
                }
                _tmpGeo = new GeoInformation(_tmpCity,_tmpState);
              }
              final AdditionalInfo _tmpAdditionalInfo;
              // AdditionalInfo groups five flags; it is null when all five columns are NULL,
              // otherwise each flag reads non-zero as true.
              if (_cursor.isNull(_cursorIndexOfSuspended) && _cursor.isNull(_cursorIndexOfIsSupport) && _cursor.isNull(_cursorIndexOfBlacklisted) && _cursor.isNull(_cursorIndexOfIsChatRequestAllowed) && _cursor.isNull(_cursorIndexOfIsStealthEnabled)) {
                _tmpAdditionalInfo = null;
              } else {
                final boolean _tmpSuspended;
                final int _tmp_15;
                _tmp_15 = _cursor.getInt(_cursorIndexOfSuspended);
                _tmpSuspended = _tmp_15 != 0;
                final boolean _tmpIsSupport;
                final int _tmp_16;
                _tmp_16 = _cursor.getInt(_cursorIndexOfIsSupport);
                _tmpIsSupport = _tmp_16 != 0;
                final boolean _tmpBlacklisted;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfBlacklisted);
                _tmpBlacklisted = _tmp_17 != 0;
                final boolean _tmpIsChatRequestAllowed;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfIsChatRequestAllowed);
                _tmpIsChatRequestAllowed = _tmp_18 != 0;
                final boolean _tmpIsStealthEnabled;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfIsStealthEnabled);
                _tmpIsStealthEnabled = _tmp_19 != 0;
                _tmpAdditionalInfo = new AdditionalInfo(_tmpSuspended,_tmpIsSupport,_tmpBlacklisted,_tmpIsChatRequestAllowed,_tmpIsStealthEnabled);
              }
              final Buttons _tmpBtn;
              // The five button flags follow the same rule: null object only if all five columns
              // are NULL.
              if (_cursor.isNull(_cursorIndexOfBtnLike) && _cursor.isNull(_cursorIndexOfBtnThread) && _cursor.isNull(_cursorIndexOfBtnVideoCall) && _cursor.isNull(_cursorIndexOfBtnChatRequest) && _cursor.isNull(_cursorIndexOfBtnMajorCrush)) {
                _tmpBtn = null;
              } else {
                final boolean _tmpLike;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfBtnLike);
                _tmpLike = _tmp_20 != 0;
                final boolean _tmpThread;
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfBtnThread);
                _tmpThread = _tmp_21 != 0;
                final boolean _tmpVideoCall;
                final int _tmp_22;
                _tmp_22 = _cursor.getInt(_cursorIndexOfBtnVideoCall);
                _tmpVideoCall = _tmp_22 != 0;
                final boolean _tmpChatRequest;
                final int _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfBtnChatRequest);
                _tmpChatRequest = _tmp_23 != 0;
                final boolean _tmpMajorCrush;
                final int _tmp_24;
                _tmp_24 = _cursor.getInt(_cursorIndexOfBtnMajorCrush);
                _tmpMajorCrush = _tmp_24 != 0;
                _tmpBtn = new Buttons(_tmpLike,_tmpThread,_tmpVideoCall,_tmpChatRequest,_tmpMajorCrush);
              }
              final Verification _tmpVerification;
              // Verification is absent only when all four state columns are NULL; otherwise each
              // state is decoded on its own.
              if (_cursor.isNull(_cursorIndexOfVerificationPhoto) && _cursor.isNull(_cursorIndexOfVerificationEmail) && _cursor.isNull(_cursorIndexOfVerificationFb) && _cursor.isNull(_cursorIndexOfVerificationPhone)) {
                _tmpVerification = null;
              } else {
                final Verification.VerifyState _tmpPhotoVerification;
                final int _tmp_25;
                _tmp_25 = _cursor.getInt(_cursorIndexOfVerificationPhoto);
                _tmpPhotoVerification = __converters.toVerificationState(_tmp_25);
                final Verification.VerifyState _tmpEmailVerification;
                final int _tmp_26;
                _tmp_26 = _cursor.getInt(_cursorIndexOfVerificationEmail);
                _tmpEmailVerification = __converters.toVerificationState(_tmp_26);
                final Verification.VerifyState _tmpFbVerification;
                final int _tmp_27;
                _tmp_27 = _cursor.getInt(_cursorIndexOfVerificationFb);
                _tmpFbVerification = __converters.toVerificationState(_tmp_27);
                final Verification.VerifyState _tmpPhoneVerification;
                final int _tmp_28;
                _tmp_28 = _cursor.getInt(_cursorIndexOfVerificationPhone);
                _tmpPhoneVerification = __converters.toVerificationState(_tmp_28);
                _tmpVerification = new Verification(_tmpPhotoVerification,_tmpEmailVerification,_tmpFbVerification,_tmpPhoneVerification);
              }
              final SocialAccount _tmpInstagram;
              // The social-account group is null when both its columns are NULL; a visible flag
              // with no name yields an account with a null name.
              if (_cursor.isNull(_cursorIndexOfInstagramIsVisible) && _cursor.isNull(_cursorIndexOfInstagramAccountName)) {
                _tmpInstagram = null;
              } else {
                final boolean _tmpIsVisible;
                final int _tmp_29;
                _tmp_29 = _cursor.getInt(_cursorIndexOfInstagramIsVisible);
                _tmpIsVisible = _tmp_29 != 0;
                final String _tmpAccountName;
                if (_cursor.isNull(_cursorIndexOfInstagramAccountName)) {
                  _tmpAccountName = null;
                } else {
                  _tmpAccountName = _cursor.getString(_cursorIndexOfInstagramAccountName);
                }
                _tmpInstagram = new SocialAccount(_tmpIsVisible,_tmpAccountName);
              }
              final ProfileMood _tmpMood;
              // ProfileMood is built from seven text columns and is null only when all seven are
              // NULL.
              if (_cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfEmoji) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfBtnTitle)) {
                _tmpMood = null;
              } else {
                final String _tmpKey_1;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                  _tmpKey_1 = null;
                } else {
                  _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
                }
                final String _tmpEmoji;
                if (_cursor.isNull(_cursorIndexOfEmoji)) {
                  _tmpEmoji = null;
                } else {
                  _tmpEmoji = _cursor.getString(_cursorIndexOfEmoji);
                }
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                  _tmpColor = null;
                } else {
                  _tmpColor = _cursor.getString(_cursorIndexOfColor);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                  _tmpTitle = null;
                } else {
                  _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                  _tmpText = null;
                } else {
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                  _tmpDescription = null;
                } else {
                  _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final String _tmpBtnTitle;
                if (_cursor.isNull(_cursorIndexOfBtnTitle)) {
                  _tmpBtnTitle = null;
                } else {
                  _tmpBtnTitle = _cursor.getString(_cursorIndexOfBtnTitle);
                }
                _tmpMood = new ProfileMood(_tmpKey_1,_tmpEmoji,_tmpColor,_tmpTitle,_tmpText,_tmpDescription,_tmpBtnTitle);
              }
              final LiveCoverEntity _tmpLiveCover;
              // The live cover is null only when all five cover columns are NULL; enabled,
              // moderation and loading state keep NULL as null.
              if (_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfPreviewUrl) && _cursor.isNull(_cursorIndexOfEnabled) && _cursor.isNull(_cursorIndexOfModeration) && _cursor.isNull(_cursorIndexOfLoadingState)) {
                _tmpLiveCover = null;
              } else {
                final String _tmpVideoUrl;
                if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                  _tmpVideoUrl = null;
                } else {
                  _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                }
                final String _tmpPreviewUrl;
                if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
                  _tmpPreviewUrl = null;
                } else {
                  _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
                }
                final Boolean _tmpEnabled;
                final Integer _tmp_30;
                if (_cursor.isNull(_cursorIndexOfEnabled)) {
                  _tmp_30 = null;
                } else {
                  _tmp_30 = _cursor.getInt(_cursorIndexOfEnabled);
                }
                // NULL maps to a null Boolean, 0 to false and any other value to true.
                _tmpEnabled = _tmp_30 == null ? null : _tmp_30 != 0;
                final Integer _tmpModeration;
                if (_cursor.isNull(_cursorIndexOfModeration)) {
                  _tmpModeration = null;
                } else {
                  _tmpModeration = _cursor.getInt(_cursorIndexOfModeration);
                }
                final Integer _tmpLoadingState;
                if (_cursor.isNull(_cursorIndexOfLoadingState)) {
                  _tmpLoadingState = null;
                } else {
                  _tmpLoadingState = _cursor.getInt(_cursorIndexOfLoadingState);
                }
                _tmpLiveCover = new LiveCoverEntity(_tmpVideoUrl,_tmpPreviewUrl,_tmpEnabled,_tmpModeration,_tmpLoadingState);
              }
              // Nested groups that came out null above are passed to the profile constructor as
              // null; the argument order differs from the column order, so each value is matched
              // by its local name.
              _tmpProfile = new FullProfileEntity(_tmpId,_tmpName,_tmpAbout,_tmpGender,_tmpBirthDay,_tmpAge,_tmpGeo,_tmpOnline,_tmpMatched,_tmpLiked,_tmpLikedMe,_tmpAdditionalInfo,_tmpBtn,_tmpCompatibilityPercent,_tmpInfoTags,_tmpInfoInterestsTag,_tmpVerification,_tmpInstagram,_tmpBadges,_tmpTopBadges,_tmpTimestampLastOnline,_tmpTimestampUpdated,_tmpAvatarUrl,_tmpAvatarId,_tmpIsStoryLoad,_tmpCompleteInfoBtn,_tmpProfileAnswers,_tmpTopGifts,_tmpMood,_tmpLiveCover,_tmpIsProduct,_tmpProfileExperiences);
            }
            // Photos are looked up by the row's id even when the profile itself is null.
            ArrayList<PhotoEntity> _tmpPhotosCollection_1 = null;
            final long _tmpKey_2;
            _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
            _tmpPhotosCollection_1 = _collectionphotos.get(_tmpKey_2);
            // A missing entry gives an empty list, so the result never carries a null photo list.
            if (_tmpPhotosCollection_1 == null) {
              _tmpPhotosCollection_1 = new ArrayList<PhotoEntity>();
            }
            _result = new ProfileWithPhotosEntity(_tmpProfile,_tmpPhotosCollection_1);
          } else {
            _result = null;
          }
          // Marking success commits the read-only transaction; the cursor and the query are
          // released in the inner finally before endTransaction runs.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      } finally {
        // endTransaction runs last, after the cursor is closed and the query released.
        __db.endTransaction();
      }
   }

   /**
    * Blocking read of the owner row by id, or null when none matches. Unlike loadFullOwnerUser it
    * runs without a transaction, since it issues a single query.
    */
   @Override
   public OwnerUserEntity loadOwnerUserEntity(final long userId) {
      final String _sql = "SELECT * FROM owner WHERE id =?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      __db.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Each index is resolved by column name; a table missing any of these 65 columns throws
        // before mapping starts.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "promo");
        final int _cursorIndexOfSubscribeState = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribeState");
        final int _cursorIndexOfVipTo = CursorUtil.getColumnIndexOrThrow(_cursor, "vipTo");
        final int _cursorIndexOfStoryAsCover = CursorUtil.getColumnIndexOrThrow(_cursor, "storyAsCover");
        final int _cursorIndexOfNewReactions = CursorUtil.getColumnIndexOrThrow(_cursor, "newReactions");
        final int _cursorIndexOfHideAvatarAddButn = CursorUtil.getColumnIndexOrThrow(_cursor, "hideAvatarAddButn");
        final int _cursorIndexOfInStealth = CursorUtil.getColumnIndexOrThrow(_cursor, "inStealth");
        final int _cursorIndexOfBanned = CursorUtil.getColumnIndexOrThrow(_cursor, "banned");
        final int _cursorIndexOfShowDiamondsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showDiamondsPage");
        final int _cursorIndexOfExplicitFilterEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "explicitFilterEnabled");
        final int _cursorIndexOfLookingForGender = CursorUtil.getColumnIndexOrThrow(_cursor, "lookingForGender");
        final int _cursorIndexOfPersonalizedPromoList = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedPromoList");
        final int _cursorIndexOfShowOnlineIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "showOnlineIcon");
        final int _cursorIndexOfProfileProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "profileProgress");
        final int _cursorIndexOfNewReactionsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "newReactionsCount");
        final int _cursorIndexOfCompleteProfileSectionShowPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "completeProfileSectionShowPercent");
        final int _cursorIndexOfSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "suspended");
        final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
        final int _cursorIndexOfIsStoryLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "isStoryLoad");
        final int _cursorIndexOfDirectFeatureFlowTo = CursorUtil.getColumnIndexOrThrow(_cursor, "directFeatureFlowTo");
        final int _cursorIndexOfInterestsCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "interestsCategories");
        final int _cursorIndexOfProfileExperiences = CursorUtil.getColumnIndexOrThrow(_cursor, "profileExperiences");
        final int _cursorIndexOfJoinedExperiences = CursorUtil.getColumnIndexOrThrow(_cursor, "joinedExperiences");
        final int _cursorIndexOfStreamsCanCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_canCreate");
        final int _cursorIndexOfStreamsViewerCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_viewerCoins");
        final int _cursorIndexOfStreamsStreamerCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_streamerCoins");
        final int _cursorIndexOfStreamsIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_isVip");
        final int _cursorIndexOfStreamsLevelCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_currentLevel");
        final int _cursorIndexOfStreamsLevelMaxLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_maxLevel");
        final int _cursorIndexOfStreamsLevelCurrentExperience = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_currentExperience");
        final int _cursorIndexOfStreamsLevelNextLevelExperience = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_nextLevelExperience");
        final int _cursorIndexOfStreamsLevelUnlockedAchievements = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_unlockedAchievements");
        final int _cursorIndexOfPhotoLimitLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "photoLimit_limit");
        final int _cursorIndexOfPhotoLimitUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photoLimit_uploadCount");
        final int _cursorIndexOfPhotoLimitTotalUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photoLimit_totalUploadCount");
        final int _cursorIndexOfCompletionSection = CursorUtil.getColumnIndexOrThrow(_cursor, "completion_section");
        final int _cursorIndexOfCompletionPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "completion_percent");
        final int _cursorIndexOfCompletionShowPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "completion_showPercent");
        final int _cursorIndexOfCompatibilityCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "compatibility_current");
        final int _cursorIndexOfCompatibilityTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "compatibility_total");
        final int _cursorIndexOfCompatibilityCompatibilityState = CursorUtil.getColumnIndexOrThrow(_cursor, "compatibility_compatibilityState");
        final int _cursorIndexOfVisitorsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "visitors_show");
        final int _cursorIndexOfVisitorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "visitors_count");
        final int _cursorIndexOfBoostStateSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_subscription");
        final int _cursorIndexOfBoostStateActive = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_active");
        final int _cursorIndexOfBoostStateEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_enabled");
        final int _cursorIndexOfBoostStateDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_duration");
        final int _cursorIndexOfBoostStateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_end");
        final int _cursorIndexOfBoostStateNext = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_next");
        final int _cursorIndexOfCountersFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "counters_followers");
        final int _cursorIndexOfCountersFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "counters_following");
        final int _cursorIndexOfCountersGifters = CursorUtil.getColumnIndexOrThrow(_cursor, "counters_gifters");
        final int _cursorIndexOfVerificationPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_photo");
        final int _cursorIndexOfVerificationEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_email");
        final int _cursorIndexOfVerificationFb = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_fb");
        final int _cursorIndexOfVerificationPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_phone");
        final int _cursorIndexOfSnapIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "snap_isVisible");
        final int _cursorIndexOfSnapAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "snap_accountName");
        final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_videoUrl");
        final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_previewUrl");
        final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_enabled");
        final int _cursorIndexOfModeration = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_moderation");
        final int _cursorIndexOfOnLoadingState = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_onLoadingState");
        final OwnerUserEntity _result;
        // Only the first matching row is mapped.
        if(_cursor.moveToFirst()) {
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final PersonalizedPromo _tmpPromo;
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfPromo)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfPromo);
          }
          // A NULL promo column reaches the converter as null.
          _tmpPromo = __converters.toPersonalizedPromo(_tmp);
          final SubscribeState _tmpSubscribeState;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfSubscribeState);
          // Ordinals outside the enum fall back to NONE.
          final SubscribeState[] _tmpSubscribeStates = SubscribeState.values();
          // For example, a stored 0 selects the first SubscribeState constant, while -1 or a value
          // past the last index yields NONE instead of an index exception.
          _tmpSubscribeState = _tmp_1 >= 0 && _tmp_1 <= ArraysKt.getLastIndex(_tmpSubscribeStates) ? _tmpSubscribeStates[_tmp_1] : SubscribeState.NONE;
          final long _tmpVipTo;
          _tmpVipTo = _cursor.getLong(_cursorIndexOfVipTo);
          final boolean _tmpStoryAsCover;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfStoryAsCover);
          _tmpStoryAsCover = _tmp_2 != 0;
          final int _tmpNewReactions;
          _tmpNewReactions = _cursor.getInt(_cursorIndexOfNewReactions);
          final boolean _tmpHideAvatarAddButn;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfHideAvatarAddButn);
          _tmpHideAvatarAddButn = _tmp_3 != 0;
          final boolean _tmpInStealth;
          final int _tmp_4;
          _tmp_4 = _cursor.getInt(_cursorIndexOfInStealth);
          _tmpInStealth = _tmp_4 != 0;
          final boolean _tmpBanned;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfBanned);
          _tmpBanned = _tmp_5 != 0;
          final Boolean _tmpShowDiamondsPage;
          final Integer _tmp_6;
          if (_cursor.isNull(_cursorIndexOfShowDiamondsPage)) {
            _tmp_6 = null;
          } else {
            _tmp_6 = _cursor.getInt(_cursorIndexOfShowDiamondsPage);
          }
          // showDiamondsPage keeps NULL apart from false: NULL gives null, 0 gives false, any
          // other value true.
          _tmpShowDiamondsPage = _tmp_6 == null ? null : _tmp_6 != 0;
          final boolean _tmpExplicitFilterEnabled;
          final int _tmp_7;
          _tmp_7 = _cursor.getInt(_cursorIndexOfExplicitFilterEnabled);
          _tmpExplicitFilterEnabled = _tmp_7 != 0;
          final Gender _tmpLookingForGender;
          final int _tmp_8;
          _tmp_8 = _cursor.getInt(_cursorIndexOfLookingForGender);
          // lookingForGender is read with getInt without a null check and handed to the converter.
          _tmpLookingForGender = __converters.toGender(_tmp_8);
          final List<PersonalizedPromo> _tmpPersonalizedPromoList;
          final String _tmp_9;
          if (_cursor.isNull(_cursorIndexOfPersonalizedPromoList)) {
            _tmp_9 = null;
          } else {
            _tmp_9 = _cursor.getString(_cursorIndexOfPersonalizedPromoList);
          }
          _tmpPersonalizedPromoList = __converters.toPersonalizedPromoList(_tmp_9);
          final boolean _tmpShowOnlineIcon;
          final int _tmp_10;
          _tmp_10 = _cursor.getInt(_cursorIndexOfShowOnlineIcon);
          _tmpShowOnlineIcon = _tmp_10 != 0;
          final int _tmpProfileProgress;
          _tmpProfileProgress = _cursor.getInt(_cursorIndexOfProfileProgress);
          final int _tmpNewReactionsCount;
          _tmpNewReactionsCount = _cursor.getInt(_cursorIndexOfNewReactionsCount);
          final boolean _tmpCompleteProfileSectionShowPercent;
          final int _tmp_11;
          _tmp_11 = _cursor.getInt(_cursorIndexOfCompleteProfileSectionShowPercent);
          _tmpCompleteProfileSectionShowPercent = _tmp_11 != 0;
          final boolean _tmpSuspended;
          final int _tmp_12;
          _tmp_12 = _cursor.getInt(_cursorIndexOfSuspended);
          _tmpSuspended = _tmp_12 != 0;
          final String _tmpAvatarUrl;
          if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
            _tmpAvatarUrl = null;
          } else {
            _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
          }
          final boolean _tmpIsStoryLoad;
          final int _tmp_13;
          _tmp_13 = _cursor.getInt(_cursorIndexOfIsStoryLoad);
          _tmpIsStoryLoad = _tmp_13 != 0;
          final long _tmpDirectFeatureFlowTo;
          _tmpDirectFeatureFlowTo = _cursor.getLong(_cursorIndexOfDirectFeatureFlowTo);
          final List<OwnerUserEntity.InterestsCategoryEntity> _tmpInterestsCategories;
          final String _tmp_14;
          if (_cursor.isNull(_cursorIndexOfInterestsCategories)) {
            _tmp_14 = null;
          } else {
            _tmp_14 = _cursor.getString(_cursorIndexOfInterestsCategories);
          }
          _tmpInterestsCategories = __converters.toInterestsCategories(_tmp_14);
          final ProfileExperienceEntity _tmpProfileExperiences;
          final String _tmp_15;
          if (_cursor.isNull(_cursorIndexOfProfileExperiences)) {
            _tmp_15 = null;
          } else {
            _tmp_15 = _cursor.getString(_cursorIndexOfProfileExperiences);
          }
          _tmpProfileExperiences = __converters.toProfileExperiences(_tmp_15);
          final ProfileExperienceEntity _tmpJoinedExperiences;
          final String _tmp_16;
          if (_cursor.isNull(_cursorIndexOfJoinedExperiences)) {
            _tmp_16 = null;
          } else {
            _tmp_16 = _cursor.getString(_cursorIndexOfJoinedExperiences);
          }
          _tmpJoinedExperiences = __converters.toProfileExperiences(_tmp_16);
          final OwnerUserEntity.StreamSettings _tmpStream;
          // StreamSettings is null only when all nine stream columns, level ones included, are
          // NULL; this mirrors what the insertion adapter writes for a null stream.
          if (_cursor.isNull(_cursorIndexOfStreamsCanCreate) && _cursor.isNull(_cursorIndexOfStreamsViewerCoins) && _cursor.isNull(_cursorIndexOfStreamsStreamerCoins) && _cursor.isNull(_cursorIndexOfStreamsIsVip) && _cursor.isNull(_cursorIndexOfStreamsLevelCurrentLevel) && _cursor.isNull(_cursorIndexOfStreamsLevelMaxLevel) && _cursor.isNull(_cursorIndexOfStreamsLevelCurrentExperience) && _cursor.isNull(_cursorIndexOfStreamsLevelNextLevelExperience) && _cursor.isNull(_cursorIndexOfStreamsLevelUnlockedAchievements)) {
            _tmpStream = null;
          } else {
            final boolean _tmpCanCreateStream;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfStreamsCanCreate);
            _tmpCanCreateStream = _tmp_17 != 0;
            final long _tmpViewerCoins;
            _tmpViewerCoins = _cursor.getLong(_cursorIndexOfStreamsViewerCoins);
            final int _tmpStreamerCoins;
            _tmpStreamerCoins = _cursor.getInt(_cursorIndexOfStreamsStreamerCoins);
            final boolean _tmpViewerIsVip;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfStreamsIsVip);
            _tmpViewerIsVip = _tmp_18 != 0;
            final OwnerUserEntity.StreamLevelSettings _tmpViewerLevel;
            // The nested level is checked on its own five columns, so a stream with a null level
            // round-trips: 26 to 29 set and 30 to 34 NULL gives a StreamSettings whose viewerLevel
            // is null.
            if (_cursor.isNull(_cursorIndexOfStreamsLevelCurrentLevel) && _cursor.isNull(_cursorIndexOfStreamsLevelMaxLevel) && _cursor.isNull(_cursorIndexOfStreamsLevelCurrentExperience) && _cursor.isNull(_cursorIndexOfStreamsLevelNextLevelExperience) && _cursor.isNull(_cursorIndexOfStreamsLevelUnlockedAchievements)) {
              _tmpViewerLevel = null;
            } else {
              final int _tmpCurrentLevel;
              _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfStreamsLevelCurrentLevel);
              final int _tmpMaxLevel;
              _tmpMaxLevel = _cursor.getInt(_cursorIndexOfStreamsLevelMaxLevel);
              final int _tmpCurrentExperience;
              _tmpCurrentExperience = _cursor.getInt(_cursorIndexOfStreamsLevelCurrentExperience);
              final int _tmpNextLevelExperience;
              _tmpNextLevelExperience = _cursor.getInt(_cursorIndexOfStreamsLevelNextLevelExperience);
              final int _tmpUnlockedAchievements;
              _tmpUnlockedAchievements = _cursor.getInt(_cursorIndexOfStreamsLevelUnlockedAchievements);
              _tmpViewerLevel = new OwnerUserEntity.StreamLevelSettings(_tmpCurrentLevel,_tmpMaxLevel,_tmpCurrentExperience,_tmpNextLevelExperience,_tmpUnlockedAchievements);
            }
            // The constructor takes viewerLevel before viewerIsVip, which differs from the order
            // of the column reads above.
            _tmpStream = new OwnerUserEntity.StreamSettings(_tmpCanCreateStream,_tmpViewerCoins,_tmpStreamerCoins,_tmpViewerLevel,_tmpViewerIsVip);
          }
          final OwnerUserEntity.PhotoLimitViewer _tmpPhotoLimitViewer;
          // Photo limit, completion, compatibility, visitors, boost, counters, verification,
          // social account and live cover each follow one rule: null when all of the group's
          // columns are NULL.
          if (_cursor.isNull(_cursorIndexOfPhotoLimitLimit) && _cursor.isNull(_cursorIndexOfPhotoLimitUploadCount) && _cursor.isNull(_cursorIndexOfPhotoLimitTotalUploadCount)) {
            _tmpPhotoLimitViewer = null;
          } else {
            final int _tmpLimit;
            _tmpLimit = _cursor.getInt(_cursorIndexOfPhotoLimitLimit);
            final int _tmpUploadCount;
            _tmpUploadCount = _cursor.getInt(_cursorIndexOfPhotoLimitUploadCount);
            final int _tmpTotalUploadCount;
            _tmpTotalUploadCount = _cursor.getInt(_cursorIndexOfPhotoLimitTotalUploadCount);
            _tmpPhotoLimitViewer = new OwnerUserEntity.PhotoLimitViewer(_tmpLimit,_tmpUploadCount,_tmpTotalUploadCount);
          }
          final OwnerUserEntity.CompleteProfileInfo _tmpCompletion;
          if (_cursor.isNull(_cursorIndexOfCompletionSection) && _cursor.isNull(_cursorIndexOfCompletionPercent) && _cursor.isNull(_cursorIndexOfCompletionShowPercent)) {
            _tmpCompletion = null;
          } else {
            final OwnerUserEntity.CompleteInfoBtnSection _tmpCompleteInfoBtn;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfCompletionSection);
            _tmpCompleteInfoBtn = __converters.toCompleteInfoBtnSection(_tmp_19);
            final int _tmpPercent;
            _tmpPercent = _cursor.getInt(_cursorIndexOfCompletionPercent);
            final boolean _tmpShowPercent;
            final int _tmp_20;
            _tmp_20 = _cursor.getInt(_cursorIndexOfCompletionShowPercent);
            _tmpShowPercent = _tmp_20 != 0;
            _tmpCompletion = new OwnerUserEntity.CompleteProfileInfo(_tmpCompleteInfoBtn,_tmpPercent,_tmpShowPercent);
          }
          final OwnerUserEntity.CompatibilityInfo _tmpCompatibility;
          if (_cursor.isNull(_cursorIndexOfCompatibilityCurrent) && _cursor.isNull(_cursorIndexOfCompatibilityTotal) && _cursor.isNull(_cursorIndexOfCompatibilityCompatibilityState)) {
            _tmpCompatibility = null;
          } else {
            final int _tmpCurrent;
            _tmpCurrent = _cursor.getInt(_cursorIndexOfCompatibilityCurrent);
            final int _tmpTotal;
            _tmpTotal = _cursor.getInt(_cursorIndexOfCompatibilityTotal);
            final int _tmpCompatibilityState;
            _tmpCompatibilityState = _cursor.getInt(_cursorIndexOfCompatibilityCompatibilityState);
            _tmpCompatibility = new OwnerUserEntity.CompatibilityInfo(_tmpCurrent,_tmpTotal,_tmpCompatibilityState);
          }
          final OwnerUserEntity.CounterSection _tmpVisitors;
          if (_cursor.isNull(_cursorIndexOfVisitorsShow) && _cursor.isNull(_cursorIndexOfVisitorsCount)) {
            _tmpVisitors = null;
          } else {
            final boolean _tmpShow;
            final int _tmp_21;
            _tmp_21 = _cursor.getInt(_cursorIndexOfVisitorsShow);
            _tmpShow = _tmp_21 != 0;
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfVisitorsCount);
            _tmpVisitors = new OwnerUserEntity.CounterSection(_tmpShow,_tmpCount);
          }
          final BoostStateEntity _tmpBoost;
          // Boost state needs all six columns NULL to be null. updateBoostState writes five of
          // them, so after it runs this group is non-null even when subscription was never set.
          if (_cursor.isNull(_cursorIndexOfBoostStateSubscription) && _cursor.isNull(_cursorIndexOfBoostStateActive) && _cursor.isNull(_cursorIndexOfBoostStateEnabled) && _cursor.isNull(_cursorIndexOfBoostStateDuration) && _cursor.isNull(_cursorIndexOfBoostStateEnd) && _cursor.isNull(_cursorIndexOfBoostStateNext)) {
            _tmpBoost = null;
          } else {
            final boolean _tmpSubscription;
            final int _tmp_22;
            _tmp_22 = _cursor.getInt(_cursorIndexOfBoostStateSubscription);
            _tmpSubscription = _tmp_22 != 0;
            final boolean _tmpActive;
            final int _tmp_23;
            _tmp_23 = _cursor.getInt(_cursorIndexOfBoostStateActive);
            _tmpActive = _tmp_23 != 0;
            final boolean _tmpEnabled;
            final int _tmp_24;
            _tmp_24 = _cursor.getInt(_cursorIndexOfBoostStateEnabled);
            _tmpEnabled = _tmp_24 != 0;
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfBoostStateDuration);
            final long _tmpEnd;
            _tmpEnd = _cursor.getLong(_cursorIndexOfBoostStateEnd);
            final long _tmpNext;
            _tmpNext = _cursor.getLong(_cursorIndexOfBoostStateNext);
            _tmpBoost = new BoostStateEntity(_tmpSubscription,_tmpActive,_tmpEnabled,_tmpDuration,_tmpEnd,_tmpNext);
          }
          final OwnerUserEntity.Counters _tmpCounters;
          if (_cursor.isNull(_cursorIndexOfCountersFollowers) && _cursor.isNull(_cursorIndexOfCountersFollowing) && _cursor.isNull(_cursorIndexOfCountersGifters)) {
            _tmpCounters = null;
          } else {
            final long _tmpFollowers;
            _tmpFollowers = _cursor.getLong(_cursorIndexOfCountersFollowers);
            final long _tmpFollowing;
            _tmpFollowing = _cursor.getLong(_cursorIndexOfCountersFollowing);
            final long _tmpGifters;
            _tmpGifters = _cursor.getLong(_cursorIndexOfCountersGifters);
            _tmpCounters = new OwnerUserEntity.Counters(_tmpFollowers,_tmpFollowing,_tmpGifters);
          }
          final Verification _tmpVerification;
          // Each of the four verification integers is decoded with toVerificationState.
          if (_cursor.isNull(_cursorIndexOfVerificationPhoto) && _cursor.isNull(_cursorIndexOfVerificationEmail) && _cursor.isNull(_cursorIndexOfVerificationFb) && _cursor.isNull(_cursorIndexOfVerificationPhone)) {
            _tmpVerification = null;
          } else {
            final Verification.VerifyState _tmpPhotoVerification;
            final int _tmp_25;
            _tmp_25 = _cursor.getInt(_cursorIndexOfVerificationPhoto);
            _tmpPhotoVerification = __converters.toVerificationState(_tmp_25);
            final Verification.VerifyState _tmpEmailVerification;
            final int _tmp_26;
            _tmp_26 = _cursor.getInt(_cursorIndexOfVerificationEmail);
            _tmpEmailVerification = __converters.toVerificationState(_tmp_26);
            final Verification.VerifyState _tmpFbVerification;
            final int _tmp_27;
            _tmp_27 = _cursor.getInt(_cursorIndexOfVerificationFb);
            _tmpFbVerification = __converters.toVerificationState(_tmp_27);
            final Verification.VerifyState _tmpPhoneVerification;
            final int _tmp_28;
            _tmp_28 = _cursor.getInt(_cursorIndexOfVerificationPhone);
            _tmpPhoneVerification = __converters.toVerificationState(_tmp_28);
            _tmpVerification = new Verification(_tmpPhotoVerification,_tmpEmailVerification,_tmpFbVerification,_tmpPhoneVerification);
          }
          final SocialAccount _tmpSnap;
          if (_cursor.isNull(_cursorIndexOfSnapIsVisible) && _cursor.isNull(_cursorIndexOfSnapAccountName)) {
            _tmpSnap = null;
          } else {
            final boolean _tmpIsVisible;
            final int _tmp_29;
            _tmp_29 = _cursor.getInt(_cursorIndexOfSnapIsVisible);
            _tmpIsVisible = _tmp_29 != 0;
            final String _tmpAccountName;
            if (_cursor.isNull(_cursorIndexOfSnapAccountName)) {
              _tmpAccountName = null;
            } else {
              _tmpAccountName = _cursor.getString(_cursorIndexOfSnapAccountName);
            }
            _tmpSnap = new SocialAccount(_tmpIsVisible,_tmpAccountName);
          }
          final LiveCoverEntity _tmpLiveCoverEntity;
          // After enableOwnerLiveCover or updateOwnerLiveCoverLoading on a row with no cover, one
          // column is set, so this check fails and a LiveCoverEntity with mostly null fields is
          // returned.
          if (_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfPreviewUrl) && _cursor.isNull(_cursorIndexOfEnabled) && _cursor.isNull(_cursorIndexOfModeration) && _cursor.isNull(_cursorIndexOfOnLoadingState)) {
            _tmpLiveCoverEntity = null;
          } else {
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpPreviewUrl;
            if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
              _tmpPreviewUrl = null;
            } else {
              _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
            }
            final Boolean _tmpEnabled;
            final Integer _tmp_30;
            if (_cursor.isNull(_cursorIndexOfEnabled)) {
              _tmp_30 = null;
            } else {
              _tmp_30 = _cursor.getInt(_cursorIndexOfEnabled);
            }
            // A NULL enabled column stays null; 0 gives false and other values true.
            _tmpEnabled = _tmp_30 == null ? null : _tmp_30 != 0;
            final Integer _tmpModeration;
            if (_cursor.isNull(_cursorIndexOfModeration)) {
              _tmpModeration = null;
            } else {
              _tmpModeration = _cursor.getInt(_cursorIndexOfModeration);
            }
            final Integer _tmpOnLoadingState;
            if (_cursor.isNull(_cursorIndexOfOnLoadingState)) {
              _tmpOnLoadingState = null;
            } else {
              _tmpOnLoadingState = _cursor.getInt(_cursorIndexOfOnLoadingState);
            }
            _tmpLiveCoverEntity = new LiveCoverEntity(_tmpVideoUrl,_tmpPreviewUrl,_tmpEnabled,_tmpModeration,_tmpOnLoadingState);
          }
          // The positional constructor order differs from the column order; the arguments are
          // matched by their local names.
          _result = new OwnerUserEntity(_tmpId,_tmpName,_tmpStream,_tmpPhotoLimitViewer,_tmpCompletion,_tmpPromo,_tmpSubscribeState,_tmpVipTo,_tmpCompatibility,_tmpStoryAsCover,_tmpNewReactions,_tmpVisitors,_tmpHideAvatarAddButn,_tmpInStealth,_tmpBanned,_tmpShowDiamondsPage,_tmpExplicitFilterEnabled,_tmpBoost,_tmpCounters,_tmpLookingForGender,_tmpPersonalizedPromoList,_tmpShowOnlineIcon,_tmpProfileProgress,_tmpNewReactionsCount,_tmpCompleteProfileSectionShowPercent,_tmpSuspended,_tmpAvatarUrl,_tmpIsStoryLoad,_tmpVerification,_tmpSnap,_tmpDirectFeatureFlowTo,_tmpLiveCoverEntity,_tmpInterestsCategories,_tmpProfileExperiences,_tmpJoinedExperiences);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The pooled query is released right after the cursor closes, since this one-shot read
        // does not reuse it.
        _cursor.close();
        _statement.release();
      }
   }

   /**
    * Same mapping as loadOwnerUserEntity, exposed as a Flow that re-runs the query whenever the
    * owner table is invalidated; while the row is missing it emits null.
    */
   @Override
   public Flow<OwnerUserEntity> loadOwnerUserEntityFlow(final long userId) {
      final String _sql = "SELECT * FROM owner WHERE id =?";
      // The query is acquired once and kept for the life of the Flow, because each emission
      // re-executes the same bound statement.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      // Only owner is observed, so changes to users or photos do not trigger a new emission.
      return CoroutinesRoom.createFlow(__db, false, new String[] {"owner"}, new Callable<OwnerUserEntity>() {
        @Override
        public OwnerUserEntity call() throws Exception {
          // Runs on first collection and again after each invalidation of owner; every run opens a
          // fresh cursor.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "promo");
            final int _cursorIndexOfSubscribeState = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribeState");
            final int _cursorIndexOfVipTo = CursorUtil.getColumnIndexOrThrow(_cursor, "vipTo");
            final int _cursorIndexOfStoryAsCover = CursorUtil.getColumnIndexOrThrow(_cursor, "storyAsCover");
            final int _cursorIndexOfNewReactions = CursorUtil.getColumnIndexOrThrow(_cursor, "newReactions");
            final int _cursorIndexOfHideAvatarAddButn = CursorUtil.getColumnIndexOrThrow(_cursor, "hideAvatarAddButn");
            final int _cursorIndexOfInStealth = CursorUtil.getColumnIndexOrThrow(_cursor, "inStealth");
            final int _cursorIndexOfBanned = CursorUtil.getColumnIndexOrThrow(_cursor, "banned");
            final int _cursorIndexOfShowDiamondsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showDiamondsPage");
            final int _cursorIndexOfExplicitFilterEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "explicitFilterEnabled");
            final int _cursorIndexOfLookingForGender = CursorUtil.getColumnIndexOrThrow(_cursor, "lookingForGender");
            final int _cursorIndexOfPersonalizedPromoList = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedPromoList");
            final int _cursorIndexOfShowOnlineIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "showOnlineIcon");
            final int _cursorIndexOfProfileProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "profileProgress");
            final int _cursorIndexOfNewReactionsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "newReactionsCount");
            final int _cursorIndexOfCompleteProfileSectionShowPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "completeProfileSectionShowPercent");
            final int _cursorIndexOfSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "suspended");
            final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
            final int _cursorIndexOfIsStoryLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "isStoryLoad");
            final int _cursorIndexOfDirectFeatureFlowTo = CursorUtil.getColumnIndexOrThrow(_cursor, "directFeatureFlowTo");
            final int _cursorIndexOfInterestsCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "interestsCategories");
            final int _cursorIndexOfProfileExperiences = CursorUtil.getColumnIndexOrThrow(_cursor, "profileExperiences");
            final int _cursorIndexOfJoinedExperiences = CursorUtil.getColumnIndexOrThrow(_cursor, "joinedExperiences");
            final int _cursorIndexOfStreamsCanCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_canCreate");
            final int _cursorIndexOfStreamsViewerCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_viewerCoins");
            final int _cursorIndexOfStreamsStreamerCoins = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_streamerCoins");
            final int _cursorIndexOfStreamsIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_isVip");
            final int _cursorIndexOfStreamsLevelCurrentLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_currentLevel");
            final int _cursorIndexOfStreamsLevelMaxLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_maxLevel");
            final int _cursorIndexOfStreamsLevelCurrentExperience = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_currentExperience");
            final int _cursorIndexOfStreamsLevelNextLevelExperience = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_nextLevelExperience");
            final int _cursorIndexOfStreamsLevelUnlockedAchievements = CursorUtil.getColumnIndexOrThrow(_cursor, "streams_level_unlockedAchievements");
            final int _cursorIndexOfPhotoLimitLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "photoLimit_limit");
            final int _cursorIndexOfPhotoLimitUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photoLimit_uploadCount");
            final int _cursorIndexOfPhotoLimitTotalUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "photoLimit_totalUploadCount");
            final int _cursorIndexOfCompletionSection = CursorUtil.getColumnIndexOrThrow(_cursor, "completion_section");
            final int _cursorIndexOfCompletionPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "completion_percent");
            final int _cursorIndexOfCompletionShowPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "completion_showPercent");
            final int _cursorIndexOfCompatibilityCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "compatibility_current");
            final int _cursorIndexOfCompatibilityTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "compatibility_total");
            final int _cursorIndexOfCompatibilityCompatibilityState = CursorUtil.getColumnIndexOrThrow(_cursor, "compatibility_compatibilityState");
            final int _cursorIndexOfVisitorsShow = CursorUtil.getColumnIndexOrThrow(_cursor, "visitors_show");
            final int _cursorIndexOfVisitorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "visitors_count");
            final int _cursorIndexOfBoostStateSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_subscription");
            final int _cursorIndexOfBoostStateActive = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_active");
            final int _cursorIndexOfBoostStateEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_enabled");
            final int _cursorIndexOfBoostStateDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_duration");
            final int _cursorIndexOfBoostStateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_end");
            final int _cursorIndexOfBoostStateNext = CursorUtil.getColumnIndexOrThrow(_cursor, "boost_state_next");
            final int _cursorIndexOfCountersFollowers = CursorUtil.getColumnIndexOrThrow(_cursor, "counters_followers");
            final int _cursorIndexOfCountersFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "counters_following");
            final int _cursorIndexOfCountersGifters = CursorUtil.getColumnIndexOrThrow(_cursor, "counters_gifters");
            final int _cursorIndexOfVerificationPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_photo");
            final int _cursorIndexOfVerificationEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_email");
            final int _cursorIndexOfVerificationFb = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_fb");
            final int _cursorIndexOfVerificationPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_phone");
            final int _cursorIndexOfSnapIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "snap_isVisible");
            final int _cursorIndexOfSnapAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "snap_accountName");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_videoUrl");
            final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_previewUrl");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_enabled");
            final int _cursorIndexOfModeration = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_moderation");
            final int _cursorIndexOfOnLoadingState = CursorUtil.getColumnIndexOrThrow(_cursor, "live_cover_onLoadingState");
            final OwnerUserEntity _result;
            if(_cursor.moveToFirst()) {
              final long _tmpId;
              _tmpId = _cursor.getLong(_cursorIndexOfId);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final PersonalizedPromo _tmpPromo;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfPromo)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfPromo);
              }
              _tmpPromo = __converters.toPersonalizedPromo(_tmp);
              final SubscribeState _tmpSubscribeState;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfSubscribeState);
              // Ordinals outside the enum fall back to NONE.
              final SubscribeState[] _tmpSubscribeStates = SubscribeState.values();
              _tmpSubscribeState = _tmp_1 >= 0 && _tmp_1 <= ArraysKt.getLastIndex(_tmpSubscribeStates) ? _tmpSubscribeStates[_tmp_1] : SubscribeState.NONE;
              final long _tmpVipTo;
              _tmpVipTo = _cursor.getLong(_cursorIndexOfVipTo);
              final boolean _tmpStoryAsCover;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfStoryAsCover);
              _tmpStoryAsCover = _tmp_2 != 0;
              final int _tmpNewReactions;
              _tmpNewReactions = _cursor.getInt(_cursorIndexOfNewReactions);
              final boolean _tmpHideAvatarAddButn;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfHideAvatarAddButn);
              _tmpHideAvatarAddButn = _tmp_3 != 0;
              final boolean _tmpInStealth;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfInStealth);
              _tmpInStealth = _tmp_4 != 0;
              final boolean _tmpBanned;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfBanned);
              _tmpBanned = _tmp_5 != 0;
              final Boolean _tmpShowDiamondsPage;
              final Integer _tmp_6;
              if (_cursor.isNull(_cursorIndexOfShowDiamondsPage)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getInt(_cursorIndexOfShowDiamondsPage);
              }
              _tmpShowDiamondsPage = _tmp_6 == null ? null : _tmp_6 != 0;
              final boolean _tmpExplicitFilterEnabled;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfExplicitFilterEnabled);
              _tmpExplicitFilterEnabled = _tmp_7 != 0;
              final Gender _tmpLookingForGender;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfLookingForGender);
              _tmpLookingForGender = __converters.toGender(_tmp_8);
              final List<PersonalizedPromo> _tmpPersonalizedPromoList;
              final String _tmp_9;
              if (_cursor.isNull(_cursorIndexOfPersonalizedPromoList)) {
                _tmp_9 = null;
              } else {
                _tmp_9 = _cursor.getString(_cursorIndexOfPersonalizedPromoList);
              }
              _tmpPersonalizedPromoList = __converters.toPersonalizedPromoList(_tmp_9);
              final boolean _tmpShowOnlineIcon;
              final int _tmp_10;
              _tmp_10 = _cursor.getInt(_cursorIndexOfShowOnlineIcon);
              _tmpShowOnlineIcon = _tmp_10 != 0;
              final int _tmpProfileProgress;
              _tmpProfileProgress = _cursor.getInt(_cursorIndexOfProfileProgress);
              final int _tmpNewReactionsCount;
              _tmpNewReactionsCount = _cursor.getInt(_cursorIndexOfNewReactionsCount);
              final boolean _tmpCompleteProfileSectionShowPercent;
              final int _tmp_11;
              _tmp_11 = _cursor.getInt(_cursorIndexOfCompleteProfileSectionShowPercent);
              _tmpCompleteProfileSectionShowPercent = _tmp_11 != 0;
              final boolean _tmpSuspended;
              final int _tmp_12;
              _tmp_12 = _cursor.getInt(_cursorIndexOfSuspended);
              _tmpSuspended = _tmp_12 != 0;
              final String _tmpAvatarUrl;
              if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
                _tmpAvatarUrl = null;
              } else {
                _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
              }
              final boolean _tmpIsStoryLoad;
              final int _tmp_13;
              _tmp_13 = _cursor.getInt(_cursorIndexOfIsStoryLoad);
              _tmpIsStoryLoad = _tmp_13 != 0;
              final long _tmpDirectFeatureFlowTo;
              _tmpDirectFeatureFlowTo = _cursor.getLong(_cursorIndexOfDirectFeatureFlowTo);
              final List<OwnerUserEntity.InterestsCategoryEntity> _tmpInterestsCategories;
              final String _tmp_14;
              if (_cursor.isNull(_cursorIndexOfInterestsCategories)) {
                _tmp_14 = null;
              } else {
                _tmp_14 = _cursor.getString(_cursorIndexOfInterestsCategories);
              }
              _tmpInterestsCategories = __converters.toInterestsCategories(_tmp_14);
              final ProfileExperienceEntity _tmpProfileExperiences;
              final String _tmp_15;
              if (_cursor.isNull(_cursorIndexOfProfileExperiences)) {
                _tmp_15 = null;
              } else {
                _tmp_15 = _cursor.getString(_cursorIndexOfProfileExperiences);
              }
              _tmpProfileExperiences = __converters.toProfileExperiences(_tmp_15);
              final ProfileExperienceEntity _tmpJoinedExperiences;
              final String _tmp_16;
              if (_cursor.isNull(_cursorIndexOfJoinedExperiences)) {
                _tmp_16 = null;
              } else {
                _tmp_16 = _cursor.getString(_cursorIndexOfJoinedExperiences);
              }
              _tmpJoinedExperiences = __converters.toProfileExperiences(_tmp_16);
              final OwnerUserEntity.StreamSettings _tmpStream;
              if (_cursor.isNull(_cursorIndexOfStreamsCanCreate) && _cursor.isNull(_cursorIndexOfStreamsViewerCoins) && _cursor.isNull(_cursorIndexOfStreamsStreamerCoins) && _cursor.isNull(_cursorIndexOfStreamsIsVip) && _cursor.isNull(_cursorIndexOfStreamsLevelCurrentLevel) && _cursor.isNull(_cursorIndexOfStreamsLevelMaxLevel) && _cursor.isNull(_cursorIndexOfStreamsLevelCurrentExperience) && _cursor.isNull(_cursorIndexOfStreamsLevelNextLevelExperience) && _cursor.isNull(_cursorIndexOfStreamsLevelUnlockedAchievements)) {
                _tmpStream = null;
              } else {
                final boolean _tmpCanCreateStream;
                final int _tmp_17;
                _tmp_17 = _cursor.getInt(_cursorIndexOfStreamsCanCreate);
                _tmpCanCreateStream = _tmp_17 != 0;
                final long _tmpViewerCoins;
                _tmpViewerCoins = _cursor.getLong(_cursorIndexOfStreamsViewerCoins);
                final int _tmpStreamerCoins;
                _tmpStreamerCoins = _cursor.getInt(_cursorIndexOfStreamsStreamerCoins);
                final boolean _tmpViewerIsVip;
                final int _tmp_18;
                _tmp_18 = _cursor.getInt(_cursorIndexOfStreamsIsVip);
                _tmpViewerIsVip = _tmp_18 != 0;
                final OwnerUserEntity.StreamLevelSettings _tmpViewerLevel;
                if (_cursor.isNull(_cursorIndexOfStreamsLevelCurrentLevel) && _cursor.isNull(_cursorIndexOfStreamsLevelMaxLevel) && _cursor.isNull(_cursorIndexOfStreamsLevelCurrentExperience) && _cursor.isNull(_cursorIndexOfStreamsLevelNextLevelExperience) && _cursor.isNull(_cursorIndexOfStreamsLevelUnlockedAchievements)) {
                  _tmpViewerLevel = null;
                } else {
                  final int _tmpCurrentLevel;
                  _tmpCurrentLevel = _cursor.getInt(_cursorIndexOfStreamsLevelCurrentLevel);
                  final int _tmpMaxLevel;
                  _tmpMaxLevel = _cursor.getInt(_cursorIndexOfStreamsLevelMaxLevel);
                  final int _tmpCurrentExperience;
                  _tmpCurrentExperience = _cursor.getInt(_cursorIndexOfStreamsLevelCurrentExperience);
                  final int _tmpNextLevelExperience;
                  _tmpNextLevelExperience = _cursor.getInt(_cursorIndexOfStreamsLevelNextLevelExperience);
                  final int _tmpUnlockedAchievements;
                  _tmpUnlockedAchievements = _cursor.getInt(_cursorIndexOfStreamsLevelUnlockedAchievements);
                  _tmpViewerLevel = new OwnerUserEntity.StreamLevelSettings(_tmpCurrentLevel,_tmpMaxLevel,_tmpCurrentExperience,_tmpNextLevelExperience,_tmpUnlockedAchievements);
                }
                _tmpStream = new OwnerUserEntity.StreamSettings(_tmpCanCreateStream,_tmpViewerCoins,_tmpStreamerCoins,_tmpViewerLevel,_tmpViewerIsVip);
              }
              final OwnerUserEntity.PhotoLimitViewer _tmpPhotoLimitViewer;
              if (_cursor.isNull(_cursorIndexOfPhotoLimitLimit) && _cursor.isNull(_cursorIndexOfPhotoLimitUploadCount) && _cursor.isNull(_cursorIndexOfPhotoLimitTotalUploadCount)) {
                _tmpPhotoLimitViewer = null;
              } else {
                final int _tmpLimit;
                _tmpLimit = _cursor.getInt(_cursorIndexOfPhotoLimitLimit);
                final int _tmpUploadCount;
                _tmpUploadCount = _cursor.getInt(_cursorIndexOfPhotoLimitUploadCount);
                final int _tmpTotalUploadCount;
                _tmpTotalUploadCount = _cursor.getInt(_cursorIndexOfPhotoLimitTotalUploadCount);
                _tmpPhotoLimitViewer = new OwnerUserEntity.PhotoLimitViewer(_tmpLimit,_tmpUploadCount,_tmpTotalUploadCount);
              }
              final OwnerUserEntity.CompleteProfileInfo _tmpCompletion;
              if (_cursor.isNull(_cursorIndexOfCompletionSection) && _cursor.isNull(_cursorIndexOfCompletionPercent) && _cursor.isNull(_cursorIndexOfCompletionShowPercent)) {
                _tmpCompletion = null;
              } else {
                final OwnerUserEntity.CompleteInfoBtnSection _tmpCompleteInfoBtn;
                final int _tmp_19;
                _tmp_19 = _cursor.getInt(_cursorIndexOfCompletionSection);
                _tmpCompleteInfoBtn = __converters.toCompleteInfoBtnSection(_tmp_19);
                final int _tmpPercent;
                _tmpPercent = _cursor.getInt(_cursorIndexOfCompletionPercent);
                final boolean _tmpShowPercent;
                final int _tmp_20;
                _tmp_20 = _cursor.getInt(_cursorIndexOfCompletionShowPercent);
                _tmpShowPercent = _tmp_20 != 0;
                _tmpCompletion = new OwnerUserEntity.CompleteProfileInfo(_tmpCompleteInfoBtn,_tmpPercent,_tmpShowPercent);
              }
              final OwnerUserEntity.CompatibilityInfo _tmpCompatibility;
              if (_cursor.isNull(_cursorIndexOfCompatibilityCurrent) && _cursor.isNull(_cursorIndexOfCompatibilityTotal) && _cursor.isNull(_cursorIndexOfCompatibilityCompatibilityState)) {
                _tmpCompatibility = null;
              } else {
                final int _tmpCurrent;
                _tmpCurrent = _cursor.getInt(_cursorIndexOfCompatibilityCurrent);
                final int _tmpTotal;
                _tmpTotal = _cursor.getInt(_cursorIndexOfCompatibilityTotal);
                final int _tmpCompatibilityState;
                _tmpCompatibilityState = _cursor.getInt(_cursorIndexOfCompatibilityCompatibilityState);
                _tmpCompatibility = new OwnerUserEntity.CompatibilityInfo(_tmpCurrent,_tmpTotal,_tmpCompatibilityState);
              }
              final OwnerUserEntity.CounterSection _tmpVisitors;
              if (_cursor.isNull(_cursorIndexOfVisitorsShow) && _cursor.isNull(_cursorIndexOfVisitorsCount)) {
                _tmpVisitors = null;
              } else {
                final boolean _tmpShow;
                final int _tmp_21;
                _tmp_21 = _cursor.getInt(_cursorIndexOfVisitorsShow);
                _tmpShow = _tmp_21 != 0;
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfVisitorsCount);
                _tmpVisitors = new OwnerUserEntity.CounterSection(_tmpShow,_tmpCount);
              }
              final BoostStateEntity _tmpBoost;
              if (_cursor.isNull(_cursorIndexOfBoostStateSubscription) && _cursor.isNull(_cursorIndexOfBoostStateActive) && _cursor.isNull(_cursorIndexOfBoostStateEnabled) && _cursor.isNull(_cursorIndexOfBoostStateDuration) && _cursor.isNull(_cursorIndexOfBoostStateEnd) && _cursor.isNull(_cursorIndexOfBoostStateNext)) {
                _tmpBoost = null;
              } else {
                final boolean _tmpSubscription;
                final int _tmp_22;
                _tmp_22 = _cursor.getInt(_cursorIndexOfBoostStateSubscription);
                _tmpSubscription = _tmp_22 != 0;
                final boolean _tmpActive;
                final int _tmp_23;
                _tmp_23 = _cursor.getInt(_cursorIndexOfBoostStateActive);
                _tmpActive = _tmp_23 != 0;
                final boolean _tmpEnabled;
                final int _tmp_24;
                _tmp_24 = _cursor.getInt(_cursorIndexOfBoostStateEnabled);
                _tmpEnabled = _tmp_24 != 0;
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfBoostStateDuration);
                final long _tmpEnd;
                _tmpEnd = _cursor.getLong(_cursorIndexOfBoostStateEnd);
                final long _tmpNext;
                _tmpNext = _cursor.getLong(_cursorIndexOfBoostStateNext);
                _tmpBoost = new BoostStateEntity(_tmpSubscription,_tmpActive,_tmpEnabled,_tmpDuration,_tmpEnd,_tmpNext);
              }
              final OwnerUserEntity.Counters _tmpCounters;
              if (_cursor.isNull(_cursorIndexOfCountersFollowers) && _cursor.isNull(_cursorIndexOfCountersFollowing) && _cursor.isNull(_cursorIndexOfCountersGifters)) {
                _tmpCounters = null;
              } else {
                final long _tmpFollowers;
                _tmpFollowers = _cursor.getLong(_cursorIndexOfCountersFollowers);
                final long _tmpFollowing;
                _tmpFollowing = _cursor.getLong(_cursorIndexOfCountersFollowing);
                final long _tmpGifters;
                _tmpGifters = _cursor.getLong(_cursorIndexOfCountersGifters);
                _tmpCounters = new OwnerUserEntity.Counters(_tmpFollowers,_tmpFollowing,_tmpGifters);
              }
              final Verification _tmpVerification;
              if (_cursor.isNull(_cursorIndexOfVerificationPhoto) && _cursor.isNull(_cursorIndexOfVerificationEmail) && _cursor.isNull(_cursorIndexOfVerificationFb) && _cursor.isNull(_cursorIndexOfVerificationPhone)) {
                _tmpVerification = null;
              } else {
                final Verification.VerifyState _tmpPhotoVerification;
                final int _tmp_25;
                _tmp_25 = _cursor.getInt(_cursorIndexOfVerificationPhoto);
                _tmpPhotoVerification = __converters.toVerificationState(_tmp_25);
                final Verification.VerifyState _tmpEmailVerification;
                final int _tmp_26;
                _tmp_26 = _cursor.getInt(_cursorIndexOfVerificationEmail);
                _tmpEmailVerification = __converters.toVerificationState(_tmp_26);
                final Verification.VerifyState _tmpFbVerification;
                final int _tmp_27;
                _tmp_27 = _cursor.getInt(_cursorIndexOfVerificationFb);
                _tmpFbVerification = __converters.toVerificationState(_tmp_27);
                final Verification.VerifyState _tmpPhoneVerification;
                final int _tmp_28;
                _tmp_28 = _cursor.getInt(_cursorIndexOfVerificationPhone);
                _tmpPhoneVerification = __converters.toVerificationState(_tmp_28);
                _tmpVerification = new Verification(_tmpPhotoVerification,_tmpEmailVerification,_tmpFbVerification,_tmpPhoneVerification);
              }
              final SocialAccount _tmpSnap;
              if (_cursor.isNull(_cursorIndexOfSnapIsVisible) && _cursor.isNull(_cursorIndexOfSnapAccountName)) {
                _tmpSnap = null;
              } else {
                final boolean _tmpIsVisible;
                final int _tmp_29;
                _tmp_29 = _cursor.getInt(_cursorIndexOfSnapIsVisible);
                _tmpIsVisible = _tmp_29 != 0;
                final String _tmpAccountName;
                if (_cursor.isNull(_cursorIndexOfSnapAccountName)) {
                  _tmpAccountName = null;
                } else {
                  _tmpAccountName = _cursor.getString(_cursorIndexOfSnapAccountName);
                }
                _tmpSnap = new SocialAccount(_tmpIsVisible,_tmpAccountName);
              }
              final LiveCoverEntity _tmpLiveCoverEntity;
              if (_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfPreviewUrl) && _cursor.isNull(_cursorIndexOfEnabled) && _cursor.isNull(_cursorIndexOfModeration) && _cursor.isNull(_cursorIndexOfOnLoadingState)) {
                _tmpLiveCoverEntity = null;
              } else {
                final String _tmpVideoUrl;
                if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
                  _tmpVideoUrl = null;
                } else {
                  _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                }
                final String _tmpPreviewUrl;
                if (_cursor.isNull(_cursorIndexOfPreviewUrl)) {
                  _tmpPreviewUrl = null;
                } else {
                  _tmpPreviewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
                }
                final Boolean _tmpEnabled;
                final Integer _tmp_30;
                if (_cursor.isNull(_cursorIndexOfEnabled)) {
                  _tmp_30 = null;
                } else {
                  _tmp_30 = _cursor.getInt(_cursorIndexOfEnabled);
                }
                _tmpEnabled = _tmp_30 == null ? null : _tmp_30 != 0;
                final Integer _tmpModeration;
                if (_cursor.isNull(_cursorIndexOfModeration)) {
                  _tmpModeration = null;
                } else {
                  _tmpModeration = _cursor.getInt(_cursorIndexOfModeration);
                }
                final Integer _tmpOnLoadingState;
                if (_cursor.isNull(_cursorIndexOfOnLoadingState)) {
                  _tmpOnLoadingState = null;
                } else {
                  _tmpOnLoadingState = _cursor.getInt(_cursorIndexOfOnLoadingState);
                }
                _tmpLiveCoverEntity = new LiveCoverEntity(_tmpVideoUrl,_tmpPreviewUrl,_tmpEnabled,_tmpModeration,_tmpOnLoadingState);
              }
              // The object built here has the same shape as loadOwnerUserEntity's result for the
              // same row.
              _result = new OwnerUserEntity(_tmpId,_tmpName,_tmpStream,_tmpPhotoLimitViewer,_tmpCompletion,_tmpPromo,_tmpSubscribeState,_tmpVipTo,_tmpCompatibility,_tmpStoryAsCover,_tmpNewReactions,_tmpVisitors,_tmpHideAvatarAddButn,_tmpInStealth,_tmpBanned,_tmpShowDiamondsPage,_tmpExplicitFilterEnabled,_tmpBoost,_tmpCounters,_tmpLookingForGender,_tmpPersonalizedPromoList,_tmpShowOnlineIcon,_tmpProfileProgress,_tmpNewReactionsCount,_tmpCompleteProfileSectionShowPercent,_tmpSuspended,_tmpAvatarUrl,_tmpIsStoryLoad,_tmpVerification,_tmpSnap,_tmpDirectFeatureFlowTo,_tmpLiveCoverEntity,_tmpInterestsCategories,_tmpProfileExperiences,_tmpJoinedExperiences);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            // Only the cursor is closed per emission; the query stays bound for the next run.
            _cursor.close();
          }
        }

        // The pooled query is returned when this callable is finalised, since the Flow may run it
        // many times.
        @Override
        protected void finalize() {
          _statement.release();
        }
      });
   }

   /**
    * Suspending read of the avatar URL from the users table, not owner; it returns null both when
    * no row exists and when the column is NULL.
    */
   @Override
   public Object loadOwnerAvatar(final long userId, final Continuation<? super String> $completion) {
      final String _sql = "SELECT avatarUrl FROM users WHERE id =?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      // The signal lets coroutine cancellation abort the running query.
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      // false runs the read outside a transaction, on Room's query executor.
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
        @Override
        public String call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final String _result;
            if(_cursor.moveToFirst()) {
              // Column 0 is the only column selected.
              if (_cursor.isNull(0)) {
                _result = null;
              } else {
                _result = _cursor.getString(0);
              }
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Reads share data for one users row. The subquery picks the row by id and the outer select
    * fixes six column positions, which the reads below rely on: 0 id, 1 name, 2 gender, 3 age, 4
    * online, 5 avatarUrl.
    */
   @Override
   public Object loadForShare(final long id, final Continuation<? super ProfileForShare> $completion) {
      final String _sql = "SELECT `id`, `name`, `gender`, `age`, `online`, `avatarUrl` FROM (SELECT * FROM users WHERE id =?)";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ProfileForShare>() {
        @Override
        public ProfileForShare call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final ProfileForShare _result;
            if(_cursor.moveToFirst()) {
              final int _tmpAge;
              // Age belongs to ProfileForShare itself, so it is read before the user check and is
              // not part of it.
              _tmpAge = _cursor.getInt(3);
              final SimpleUser _tmpUser;
              // SimpleUser is null only when id, name, gender, online and avatarUrl are all NULL;
              // age is left out of this test.
              if (_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(4) && _cursor.isNull(5)) {
                _tmpUser = null;
              } else {
                final long _tmpId;
                _tmpId = _cursor.getLong(0);
                final String _tmpName;
                if (_cursor.isNull(1)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(1);
                }
                final Gender _tmpGender;
                final int _tmp;
                _tmp = _cursor.getInt(2);
                _tmpGender = __converters.toGender(_tmp);
                final boolean _tmpOnline;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(4);
                _tmpOnline = _tmp_1 != 0;
                final String _tmpAvatarUrl;
                if (_cursor.isNull(5)) {
                  _tmpAvatarUrl = null;
                } else {
                  _tmpAvatarUrl = _cursor.getString(5);
                }
                // SimpleUser's constructor takes avatarUrl before gender and online.
                _tmpUser = new SimpleUser(_tmpId,_tmpName,_tmpAvatarUrl,_tmpGender,_tmpOnline);
              }
              // A matched row always yields a ProfileForShare, possibly with a null user.
              _result = new ProfileForShare(_tmpUser,_tmpAge);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Reads one verification state from the owner row; no row gives null, otherwise the stored
    * integer goes through toVerificationState.
    */
   @Override
   public Object ownerEmailVerification(final long ownerId,
       final Continuation<? super Verification.VerifyState> $completion) {
      final String _sql = "SELECT verification_email FROM owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, ownerId);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Verification.VerifyState>() {
        @Override
        public Verification.VerifyState call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Verification.VerifyState _result;
            if(_cursor.moveToFirst()) {
              final Verification.VerifyState _tmp;
              final int _tmp_1;
              // The integer is read without a null check, so a NULL column still reaches the
              // converter as an int.
              _tmp_1 = _cursor.getInt(0);
              _tmp = __converters.toVerificationState(_tmp_1);
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * LiveData of the owner's photo limit that recomputes whenever the owner table changes while it
    * has active observers.
    */
   @Override
   public LiveData<OwnerUserEntity.PhotoLimitViewer> photoLimitLiveData(final long userId) {
      final String _sql = "SELECT photoLimit_limit, photoLimit_uploadCount, photoLimit_totalUploadCount FROM owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      // false means each recomputation runs without a transaction.
      return __db.getInvalidationTracker().createLiveData(new String[]{"owner"}, false, new Callable<OwnerUserEntity.PhotoLimitViewer>() {
        @Override
        public OwnerUserEntity.PhotoLimitViewer call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final OwnerUserEntity.PhotoLimitViewer _result;
            // Unlike the full-row readers, a matched row always yields a PhotoLimitViewer, even
            // when its three columns are NULL.
            if(_cursor.moveToFirst()) {
              final int _tmpLimit;
              _tmpLimit = _cursor.getInt(0);
              final int _tmpUploadCount;
              _tmpUploadCount = _cursor.getInt(1);
              final int _tmpTotalUploadCount;
              _tmpTotalUploadCount = _cursor.getInt(2);
              _result = new OwnerUserEntity.PhotoLimitViewer(_tmpLimit,_tmpUploadCount,_tmpTotalUploadCount);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
          }
        }

        // The pooled query stays bound across recomputations and is returned only when this
        // callable is finalised.
        @Override
        protected void finalize() {
          _statement.release();
        }
      });
   }

   /**
    * One-shot suspending form of photoLimitLiveData with the same mapping; the query is released
    * after its single run.
    */
   @Override
   public Object loadPhotoLimit(final long id, final Continuation<? super OwnerUserEntity.PhotoLimitViewer> $completion) {
      final String _sql = "SELECT photoLimit_limit, photoLimit_uploadCount, photoLimit_totalUploadCount FROM owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OwnerUserEntity.PhotoLimitViewer>() {
        @Override
        public OwnerUserEntity.PhotoLimitViewer call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final OwnerUserEntity.PhotoLimitViewer _result;
            if(_cursor.moveToFirst()) {
              final int _tmpLimit;
              _tmpLimit = _cursor.getInt(0);
              final int _tmpUploadCount;
              _tmpUploadCount = _cursor.getInt(1);
              final int _tmpTotalUploadCount;
              _tmpTotalUploadCount = _cursor.getInt(2);
              _result = new OwnerUserEntity.PhotoLimitViewer(_tmpLimit,_tmpUploadCount,_tmpTotalUploadCount);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * LiveData of the completion group. A matched row gives a CompleteProfileInfo whatever the NULL
    * state of its columns; no row gives null.
    */
   @Override
   public LiveData<OwnerUserEntity.CompleteProfileInfo> completionLiveData(final long userId) {
      // Positions are fixed by the select list: 0 section, 1 percent, 2 show flag.
      final String _sql = "SELECT completion_section, completion_percent,completion_showPercent FROM owner WHERE id =?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      return __db.getInvalidationTracker().createLiveData(new String[]{"owner"}, false, new Callable<OwnerUserEntity.CompleteProfileInfo>() {
        @Override
        public OwnerUserEntity.CompleteProfileInfo call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final OwnerUserEntity.CompleteProfileInfo _result;
            if(_cursor.moveToFirst()) {
              final OwnerUserEntity.CompleteInfoBtnSection _tmpCompleteInfoBtn;
              final int _tmp;
              _tmp = _cursor.getInt(0);
              // The section integer is decoded by the same converter the owner adapter used to
              // encode it.
              _tmpCompleteInfoBtn = __converters.toCompleteInfoBtnSection(_tmp);
              final int _tmpPercent;
              _tmpPercent = _cursor.getInt(1);
              final boolean _tmpShowPercent;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(2);
              _tmpShowPercent = _tmp_1 != 0;
              _result = new OwnerUserEntity.CompleteProfileInfo(_tmpCompleteInfoBtn,_tmpPercent,_tmpShowPercent);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
          }
        }

        @Override
        protected void finalize() {
          _statement.release();
        }
      });
   }

   /**
    * LiveData of the owner's boost state, re-evaluated on owner changes. The subquery selects the
    * row, and the outer list fixes the six column positions read below.
    */
   @Override
   public LiveData<BoostStateEntity> loadBoostState(final long userId) {
      final String _sql = "SELECT `boost_state_subscription`, `boost_state_active`, `boost_state_enabled`, `boost_state_duration`, `boost_state_end`, `boost_state_next` FROM (SELECT * FROM owner WHERE id =?)";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      return __db.getInvalidationTracker().createLiveData(new String[]{"owner"}, false, new Callable<BoostStateEntity>() {
        @Override
        public BoostStateEntity call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final BoostStateEntity _result;
            if(_cursor.moveToFirst()) {
              final boolean _tmpSubscription;
              final int _tmp;
              _tmp = _cursor.getInt(0);
              _tmpSubscription = _tmp != 0;
              final boolean _tmpActive;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(1);
              _tmpActive = _tmp_1 != 0;
              final boolean _tmpEnabled;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(2);
              _tmpEnabled = _tmp_2 != 0;
              final long _tmpDuration;
              _tmpDuration = _cursor.getLong(3);
              final long _tmpEnd;
              _tmpEnd = _cursor.getLong(4);
              final long _tmpNext;
              _tmpNext = _cursor.getLong(5);
              // Unlike loadOwnerUserEntity, this builds a BoostStateEntity for any matched row
              // without checking for all-NULL columns.
              _result = new BoostStateEntity(_tmpSubscription,_tmpActive,_tmpEnabled,_tmpDuration,_tmpEnd,_tmpNext);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
          }
        }

        @Override
        protected void finalize() {
          _statement.release();
        }
      });
   }

   /**
    * LiveData of the owner's visible photos: placeholder rows are excluded and the list is sorted
    * by the order column. Only the photos table is observed.
    */
   @Override
   public LiveData<List<PhotoEntity>> photosLiveData(final long ownerId) {
      // `order` is back-quoted because ORDER is an SQL keyword.
      final String _sql = "SELECT * FROM photos WHERE ownerId = ? AND isPlaceholder = 0 ORDER BY `order`";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, ownerId);
      // Any insert, update or removal of a photo invalidates photos and makes this LiveData
      // recompute.
      return __db.getInvalidationTracker().createLiveData(new String[] {"photos"}, false, new Callable<List<PhotoEntity>>() {
        @Override
        public List<PhotoEntity> call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfBlurred = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "small");
            final int _cursorIndexOfBig = CursorUtil.getColumnIndexOrThrow(_cursor, "big");
            final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfIsPlaceholder = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaceholder");
            // The list is pre-sized to the row count; no rows gives an empty list rather than
            // null.
            final List<PhotoEntity> _result = new ArrayList<PhotoEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final PhotoEntity _item;
              final long _tmpPhotoId;
              _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
              final long _tmpOwnerId;
              _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
              final boolean _tmpBlurred;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBlurred);
              _tmpBlurred = _tmp != 0;
              final ImageStatus _tmpStatus;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
              _tmpStatus = __converters.toImageStatus(_tmp_1);
              final String _tmpSmall;
              if (_cursor.isNull(_cursorIndexOfSmall)) {
                _tmpSmall = null;
              } else {
                _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
              }
              final String _tmpBig;
              if (_cursor.isNull(_cursorIndexOfBig)) {
                _tmpBig = null;
              } else {
                _tmpBig = _cursor.getString(_cursorIndexOfBig);
              }
              final String _tmpOriginal;
              if (_cursor.isNull(_cursorIndexOfOriginal)) {
                _tmpOriginal = null;
              } else {
                _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
              }
              final int _tmpOrder;
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
              final From _tmpFrom;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfFrom);
              _tmpFrom = __converters.toPhotoPlace(_tmp_2);
              final boolean _tmpIsPlaceholder;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsPlaceholder);
              _tmpIsPlaceholder = _tmp_3 != 0;
              // Each row becomes a PhotoEntity with its fields in the same order the adapters bind
              // them.
              _item = new PhotoEntity(_tmpPhotoId,_tmpOwnerId,_tmpBlurred,_tmpStatus,_tmpSmall,_tmpBig,_tmpOriginal,_tmpOrder,_tmpFrom,_tmpIsPlaceholder);
              _result.add(_item);
            }
            return _result;
          } finally {
            _cursor.close();
          }
        }

        @Override
        protected void finalize() {
          _statement.release();
        }
      });
   }

   /**
    * Loads one photo by photoId, or null when none exists, with the same mapping as
    * photosLiveData.
    */
   @Override
   public Object loadPhoto(final long id, final Continuation<? super PhotoEntity> $completion) {
      final String _sql = "SELECT * FROM photos WHERE photoId = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PhotoEntity>() {
        @Override
        public PhotoEntity call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfBlurred = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "small");
            final int _cursorIndexOfBig = CursorUtil.getColumnIndexOrThrow(_cursor, "big");
            final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfIsPlaceholder = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaceholder");
            final PhotoEntity _result;
            if(_cursor.moveToFirst()) {
              final long _tmpPhotoId;
              _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
              final long _tmpOwnerId;
              _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
              final boolean _tmpBlurred;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBlurred);
              _tmpBlurred = _tmp != 0;
              final ImageStatus _tmpStatus;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
              _tmpStatus = __converters.toImageStatus(_tmp_1);
              final String _tmpSmall;
              if (_cursor.isNull(_cursorIndexOfSmall)) {
                _tmpSmall = null;
              } else {
                _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
              }
              final String _tmpBig;
              if (_cursor.isNull(_cursorIndexOfBig)) {
                _tmpBig = null;
              } else {
                _tmpBig = _cursor.getString(_cursorIndexOfBig);
              }
              final String _tmpOriginal;
              if (_cursor.isNull(_cursorIndexOfOriginal)) {
                _tmpOriginal = null;
              } else {
                _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
              }
              final int _tmpOrder;
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
              final From _tmpFrom;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfFrom);
              _tmpFrom = __converters.toPhotoPlace(_tmp_2);
              final boolean _tmpIsPlaceholder;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsPlaceholder);
              _tmpIsPlaceholder = _tmp_3 != 0;
              _result = new PhotoEntity(_tmpPhotoId,_tmpOwnerId,_tmpBlurred,_tmpStatus,_tmpSmall,_tmpBig,_tmpOriginal,_tmpOrder,_tmpFrom,_tmpIsPlaceholder);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Filters by photoId, so the list holds the rows with that photoId; an id with no match gives
    * an empty list.
    */
   @Override
   public Object loadPhotos(final long id, final Continuation<? super List<PhotoEntity>> $completion) {
      final String _sql = "SELECT * FROM photos WHERE photoId = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PhotoEntity>>() {
        @Override
        public List<PhotoEntity> call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "photoId");
            final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
            final int _cursorIndexOfBlurred = CursorUtil.getColumnIndexOrThrow(_cursor, "blurred");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "small");
            final int _cursorIndexOfBig = CursorUtil.getColumnIndexOrThrow(_cursor, "big");
            final int _cursorIndexOfOriginal = CursorUtil.getColumnIndexOrThrow(_cursor, "original");
            final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfIsPlaceholder = CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaceholder");
            // Pre-sizing to the cursor count avoids regrowth; an empty cursor gives an empty list.
            final List<PhotoEntity> _result = new ArrayList<PhotoEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final PhotoEntity _item;
              final long _tmpPhotoId;
              _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
              final long _tmpOwnerId;
              _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
              final boolean _tmpBlurred;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfBlurred);
              _tmpBlurred = _tmp != 0;
              final ImageStatus _tmpStatus;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
              _tmpStatus = __converters.toImageStatus(_tmp_1);
              final String _tmpSmall;
              if (_cursor.isNull(_cursorIndexOfSmall)) {
                _tmpSmall = null;
              } else {
                _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
              }
              final String _tmpBig;
              if (_cursor.isNull(_cursorIndexOfBig)) {
                _tmpBig = null;
              } else {
                _tmpBig = _cursor.getString(_cursorIndexOfBig);
              }
              final String _tmpOriginal;
              if (_cursor.isNull(_cursorIndexOfOriginal)) {
                _tmpOriginal = null;
              } else {
                _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
              }
              final int _tmpOrder;
              _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
              final From _tmpFrom;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfFrom);
              _tmpFrom = __converters.toPhotoPlace(_tmp_2);
              final boolean _tmpIsPlaceholder;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsPlaceholder);
              _tmpIsPlaceholder = _tmp_3 != 0;
              _item = new PhotoEntity(_tmpPhotoId,_tmpOwnerId,_tmpBlurred,_tmpStatus,_tmpSmall,_tmpBig,_tmpOriginal,_tmpOrder,_tmpFrom,_tmpIsPlaceholder);
              _result.add(_item);
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Reads completion_percent for the owner; null when the owner row is missing or the column is
    * NULL.
    */
   @Override
   public Object loadCompletionPercent(final long userId, final Continuation<? super Integer> $completion) {
      final String _sql = "SELECT completion_percent FROM owner WHERE id =?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, userId);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
        @Override
        public Integer call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Integer _result;
            if(_cursor.moveToFirst()) {
              final Integer _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(0);
              }
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Counts photos rows for an owner, placeholders included. COUNT returns one row even with no
    * matches, so an owner without photos gets 0 rather than null.
    */
   @Override
   public Object photosCount(final long ownerId, final Continuation<? super Integer> $completion) {
      final String _sql = "SELECT COUNT(photoId) FROM photos WHERE ownerId = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, ownerId);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
        @Override
        public Integer call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Integer _result;
            if(_cursor.moveToFirst()) {
              final Integer _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(0);
              }
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Reads the banned flag as a nullable Boolean: no row or NULL gives null, 0 gives false, other
    * values true.
    */
   @Override
   public Object isBanned(final long ownerId, final Continuation<? super Boolean> $completion) {
      final String _sql = "SELECT banned from owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, ownerId);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Boolean _result;
            if(_cursor.moveToFirst()) {
              final Integer _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(0);
              }
              // Keeping the column value boxed is what lets NULL come out as null instead of
              // false.
              _result = _tmp == null ? null : _tmp != 0;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Same three-way mapping as isBanned, applied to explicitFilterEnabled.
    */
   @Override
   public Object getExplicitFilter(final long ownerId,
       final Continuation<? super Boolean> $completion) {
      final String _sql = "SELECT explicitFilterEnabled from owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, ownerId);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Boolean _result;
            if(_cursor.moveToFirst()) {
              final Integer _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(0);
              }
              _result = _tmp == null ? null : _tmp != 0;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Reads the owner's lookingForGender; no row gives null, otherwise the converter decides the
    * value.
    */
   @Override
   public Object getLookingForGender(final long ownerId, final Continuation<? super Gender> $completion) {
      final String _sql = "SELECT lookingForGender from owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, ownerId);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Gender>() {
        @Override
        public Gender call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Gender _result;
            if(_cursor.moveToFirst()) {
              final Gender _tmp;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(0);
              _tmp = __converters.toGender(_tmp_1);
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Reads gender from the users table, not owner, with the same converter.
    */
   @Override
   public Object getGender(final long id, final Continuation<? super Gender> $completion) {
      final String _sql = "SELECT gender from users WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Gender>() {
        @Override
        public Gender call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Gender _result;
            if(_cursor.moveToFirst()) {
              final Gender _tmp;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(0);
              _tmp = __converters.toGender(_tmp_1);
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Reads directFeatureFlowTo as a nullable Long; a NULL column and a missing row both give null.
    */
   @Override
   public Object getDirectFeatureFlowTo(final long ownerId, final Continuation<? super Long> $completion) {
      final String _sql = "SELECT directFeatureFlowTo from owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, ownerId);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
        @Override
        public Long call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Long _result;
            if(_cursor.moveToFirst()) {
              final Long _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(0);
              }
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * One-shot read of vipTo with the same null handling as getDirectFeatureFlowTo.
    */
   @Override
   public Object getVipTo(final long ownerId, final Continuation<? super Long> $completion) {
      final String _sql = "SELECT vipTo from owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, ownerId);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
        @Override
        public Long call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Long _result;
            if(_cursor.moveToFirst()) {
              final Long _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(0);
              }
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Flow of vipTo that re-queries on every owner-table invalidation and emits null while the row
    * is missing.
    */
   @Override
   public Flow<Long> getVipToFlow(final long ownerId) {
      final String _sql = "SELECT vipTo from owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, ownerId);
      return CoroutinesRoom.createFlow(__db, false, new String[] {"owner"}, new Callable<Long>() {
        @Override
        public Long call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final Long _result;
            if(_cursor.moveToFirst()) {
              final Long _tmp;
              if (_cursor.isNull(0)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(0);
              }
              _result = _tmp;
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
          }
        }

        @Override
        protected void finalize() {
          _statement.release();
        }
      });
   }

   /**
    * Reads the five level columns of the owner; a matched row always yields StreamLevelSettings,
    * even when the columns are NULL.
    */
   @Override
   public Object loadStreamLevelSettings(final long id,
       final Continuation<? super OwnerUserEntity.StreamLevelSettings> $completion) {
      final String _sql = "SELECT streams_level_currentLevel, streams_level_maxLevel, streams_level_currentExperience, streams_level_nextLevelExperience, streams_level_unlockedAchievements FROM owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OwnerUserEntity.StreamLevelSettings>() {
        @Override
        public OwnerUserEntity.StreamLevelSettings call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final OwnerUserEntity.StreamLevelSettings _result;
            if(_cursor.moveToFirst()) {
              final int _tmpCurrentLevel;
              _tmpCurrentLevel = _cursor.getInt(0);
              final int _tmpMaxLevel;
              _tmpMaxLevel = _cursor.getInt(1);
              final int _tmpCurrentExperience;
              _tmpCurrentExperience = _cursor.getInt(2);
              final int _tmpNextLevelExperience;
              _tmpNextLevelExperience = _cursor.getInt(3);
              final int _tmpUnlockedAchievements;
              _tmpUnlockedAchievements = _cursor.getInt(4);
              _result = new OwnerUserEntity.StreamLevelSettings(_tmpCurrentLevel,_tmpMaxLevel,_tmpCurrentExperience,_tmpNextLevelExperience,_tmpUnlockedAchievements);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Reads stream settings by position: 0 viewer coins, 1 streamer coins, 2 canCreate, 3 to 7
    * level fields, 8 isVip.
    */
   @Override
   public Object loadStreamSettings(final long id,
       final Continuation<? super OwnerUserEntity.StreamSettings> $completion) {
      final String _sql = "SELECT streams_viewerCoins, streams_streamerCoins, streams_canCreate, streams_level_currentLevel, streams_level_maxLevel, streams_level_currentExperience, streams_level_nextLevelExperience, streams_level_unlockedAchievements, streams_isVip  FROM owner WHERE id = ?";
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      int _argIndex = 1;
      _statement.bindLong(_argIndex, id);
      final CancellationSignal _cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OwnerUserEntity.StreamSettings>() {
        @Override
        public OwnerUserEntity.StreamSettings call() throws Exception {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final OwnerUserEntity.StreamSettings _result;
            if(_cursor.moveToFirst()) {
              final long _tmpViewerCoins;
              _tmpViewerCoins = _cursor.getLong(0);
              final int _tmpStreamerCoins;
              _tmpStreamerCoins = _cursor.getInt(1);
              final boolean _tmpCanCreateStream;
              final int _tmp;
              _tmp = _cursor.getInt(2);
              _tmpCanCreateStream = _tmp != 0;
              final boolean _tmpViewerIsVip;
              final int _tmp_1;
              // isVip is the last column selected, at index 8.
              _tmp_1 = _cursor.getInt(8);
              _tmpViewerIsVip = _tmp_1 != 0;
              final OwnerUserEntity.StreamLevelSettings _tmpViewerLevel;
              // The level is null only when positions 3 to 7 are all NULL, the same rule the
              // full-row reader applies; the outer StreamSettings is built for any matched row.
              if (_cursor.isNull(3) && _cursor.isNull(4) && _cursor.isNull(5) && _cursor.isNull(6) && _cursor.isNull(7)) {
                _tmpViewerLevel = null;
              } else {
                final int _tmpCurrentLevel;
                _tmpCurrentLevel = _cursor.getInt(3);
                final int _tmpMaxLevel;
                _tmpMaxLevel = _cursor.getInt(4);
                final int _tmpCurrentExperience;
                _tmpCurrentExperience = _cursor.getInt(5);
                final int _tmpNextLevelExperience;
                _tmpNextLevelExperience = _cursor.getInt(6);
                final int _tmpUnlockedAchievements;
                _tmpUnlockedAchievements = _cursor.getInt(7);
                _tmpViewerLevel = new OwnerUserEntity.StreamLevelSettings(_tmpCurrentLevel,_tmpMaxLevel,_tmpCurrentExperience,_tmpNextLevelExperience,_tmpUnlockedAchievements);
              }
              // viewerLevel precedes viewerIsVip in the constructor.
              _result = new OwnerUserEntity.StreamSettings(_tmpCanCreateStream,_tmpViewerCoins,_tmpStreamerCoins,_tmpViewerLevel,_tmpViewerIsVip);
            } else {
              _result = null;
            }
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        }
      }, $completion);
   }

   /**
    * Fills the photo lists in _map, keyed by ownerId, with rows from photos. The lists are changed
    * in place, so the caller's map holds the result and nothing is returned.
    */
   public final void __fetchRelationshipphotosAscomPeltazaAppProfileDataPhotoPhotoEntity(
       final LongSparseArray<ArrayList<PhotoEntity>> _map) {
      // No keys means no query.
      if (_map.isEmpty()) {
        return;
      }
      // SQLite limits the number of bound parameters, so a map larger than MAX_BIND_PARAMETER_CNT
      // is split into chunks and this method recurses on each. With a limit of 999, 2100 keys run
      // as chunks of 999, 999 and 102.
      if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
        LongSparseArray<ArrayList<PhotoEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<PhotoEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
        int _tmpIndex = 0;
        int _mapIndex = 0;
        final int _limit = _map.size();
        while (_mapIndex < _limit) {
          // The chunk maps hold the same list objects as _map, so rows added during the recursion
          // land in the caller's lists.
          _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
          _mapIndex++;
          _tmpIndex++;
          // A full chunk is fetched at once and a fresh map is started.
          if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            __fetchRelationshipphotosAscomPeltazaAppProfileDataPhotoPhotoEntity(_tmpInnerMap);
            _tmpInnerMap = new LongSparseArray<ArrayList<PhotoEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            _tmpIndex = 0;
          }
        }
        // Fetches the leftover partial chunk; when the size is an exact multiple of the limit,
        // _tmpIndex is 0 and this is skipped.
        if (_tmpIndex > 0) {
          __fetchRelationshipphotosAscomPeltazaAppProfileDataPhotoPhotoEntity(_tmpInnerMap);
        }
        // Returns so the oversized map is not queried in one statement below.
        return;
      }
      final StringBuilder _stringBuilder = new StringBuilder();
      // Columns are listed explicitly so their positions are fixed at 0 to 9, which the hard-coded
      // indices below depend on.
      _stringBuilder.append("SELECT `photoId`,`ownerId`,`blurred`,`status`,`small`,`big`,`original`,`order`,`from`,`isPlaceholder` FROM `photos` WHERE `ownerId` IN (");
      final int _inputSize = _map.size();
      // Appends one placeholder per key, comma-separated; three keys give IN (?,?,?).
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      final String _sql = _stringBuilder.toString();
      // One argument per key; the statement has no other parameters.
      final int _argCount = 0 + _inputSize;
      final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
      int _argIndex = 1;
      // Keys are bound in the map's own order, starting at index 1.
      for (int i = 0; i < _map.size(); i++) {
        long _item = _map.keyAt(i);
        _stmt.bindLong(_argIndex, _item);
        _argIndex++;
      }
      final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
      try {
        // If ownerId is not in the result, nothing is attached and the lists stay empty.
        final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "ownerId");
        if (_itemKeyIndex == -1) {
          return;
        }
        // These positions match the explicit SELECT list above.
        final int _cursorIndexOfPhotoId = 0;
        final int _cursorIndexOfOwnerId = 1;
        final int _cursorIndexOfBlurred = 2;
        final int _cursorIndexOfStatus = 3;
        final int _cursorIndexOfSmall = 4;
        final int _cursorIndexOfBig = 5;
        final int _cursorIndexOfOriginal = 6;
        final int _cursorIndexOfOrder = 7;
        final int _cursorIndexOfFrom = 8;
        final int _cursorIndexOfIsPlaceholder = 9;
        // Rows arrive in whatever order SQLite returns them, since this query has no ORDER BY, and
        // placeholder photos are included.
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // A row whose ownerId has no list in _map is skipped.
          ArrayList<PhotoEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final PhotoEntity _item_1;
            final long _tmpPhotoId;
            _tmpPhotoId = _cursor.getLong(_cursorIndexOfPhotoId);
            final long _tmpOwnerId;
            _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
            final boolean _tmpBlurred;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfBlurred);
            _tmpBlurred = _tmp != 0;
            final ImageStatus _tmpStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __converters.toImageStatus(_tmp_1);
            final String _tmpSmall;
            if (_cursor.isNull(_cursorIndexOfSmall)) {
              _tmpSmall = null;
            } else {
              _tmpSmall = _cursor.getString(_cursorIndexOfSmall);
            }
            final String _tmpBig;
            if (_cursor.isNull(_cursorIndexOfBig)) {
              _tmpBig = null;
            } else {
              _tmpBig = _cursor.getString(_cursorIndexOfBig);
            }
            final String _tmpOriginal;
            if (_cursor.isNull(_cursorIndexOfOriginal)) {
              _tmpOriginal = null;
            } else {
              _tmpOriginal = _cursor.getString(_cursorIndexOfOriginal);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final From _tmpFrom;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFrom);
            _tmpFrom = __converters.toPhotoPlace(_tmp_2);
            final boolean _tmpIsPlaceholder;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsPlaceholder);
            _tmpIsPlaceholder = _tmp_3 != 0;
            _item_1 = new PhotoEntity(_tmpPhotoId,_tmpOwnerId,_tmpBlurred,_tmpStatus,_tmpSmall,_tmpBig,_tmpOriginal,_tmpOrder,_tmpFrom,_tmpIsPlaceholder);
            // The photo is appended to the list shared with the caller's map.
            _tmpRelation.add(_item_1);
          }
        }
      } finally {
        _cursor.close();
      }
   }
}
