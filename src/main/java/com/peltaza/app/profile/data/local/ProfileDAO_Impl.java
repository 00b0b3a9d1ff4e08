/*
 * Caches user profiles and their photos in a Room database. Whole FullProfileEntity rows go into
 * the users table through either a replacing or an ignoring insert adapter, and PhotoEntity rows
 * go into photos. Six shared statements make narrow single-row updates, such as like state,
 * compatibility and profile answers, plus one delete. Nested objects (geo, info flags, buttons,
 * verification, Instagram, mood, live cover) are flattened into their own columns on write and
 * rebuilt on read, and come back as null only when every one of their columns is NULL. Suspend
 * methods run through CoroutinesRoom or withTransaction, update and loadProfileInstagram block the
 * caller, and the LiveData methods re-query whenever their table changes.
 */
package com.peltaza.app.profile.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.peltaza.app.badge.AccentBadgesResponse;
import com.peltaza.app.badge.AccentBadgesTopResponse;
import com.peltaza.app.common.data.model.Gender;
import com.peltaza.app.common.data.model.SimpleUser;
import com.peltaza.app.common.data.model.SocialAccount;
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity;
import com.peltaza.app.owner.OwnerUserEntity;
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
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProfileDAO_Impl extends ProfileDAO {
  // Database that every adapter, statement and query in this class runs against. It also supplies
  // the transactions and the InvalidationTracker behind the three LiveData methods.
  public final RoomDatabase __db;

  // Writes a complete users row with INSERT OR REPLACE, so an existing row with the same key is
  // removed and written again from the entity. Both insert and update use it, so a write through
  // it overwrites every column, including liked, matched, btn_* and compatibility values set
  // earlier by the narrow UPDATE statements.
  public final EntityInsertionAdapter<FullProfileEntity> __insertionAdapterOfFullProfileEntity;

  // Binds exactly like the adapter above but uses INSERT OR IGNORE. insertAll therefore leaves an
  // already stored profile as it is, with its like flags and compatibility, and only adds profiles
  // whose key is not yet present.
  public final EntityInsertionAdapter<FullProfileEntity> __insertionAdapterOfFullProfileEntity_1;

  // Writes PhotoEntity rows into photos with INSERT OR REPLACE. insertProfilePhotos hands it a
  // whole list, and the statement runs once per element inside one transaction.
  public final EntityInsertionAdapter<PhotoEntity> __insertionAdapterOfPhotoEntity;

  // Deletes every photo row whose ownerId matches. Like the other shared statements it is compiled
  // once, then borrowed with acquire and handed back with release on each call.
  public final SharedSQLiteStatement __preparedStmtOfRemovePhotosForUser;

  // Rewrites only compatibility_percent for one id and leaves every other column of the row
  // untouched.
  public final SharedSQLiteStatement __preparedStmtOfUpdateCompatibility;

  // The three like statements each set a fixed group of liked, matched and btn_* columns for one
  // id. None of them inserts a row, so calling them for a user with no users row changes nothing
  // and raises no error.
  public final SharedSQLiteStatement __preparedStmtOfUnlike;

  public final SharedSQLiteStatement __preparedStmtOfLikeIfMatch;

  public final SharedSQLiteStatement __preparedStmtOfLikeIfNotMatch;

  // Runs an UPDATE of profileAnswers, not an insert, so answers sent for an id with no users row
  // are dropped silently.
  public final SharedSQLiteStatement __preparedStmtOfInsertProfileAnswers;

  public final Converters __converters = new Converters();

  // Only builds the adapters and statements. Their SQL is supplied through createQuery when Room
  // first needs the statement, so constructing the DAO touches no table.
  public ProfileDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFullProfileEntity = new EntityInsertionAdapter<FullProfileEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers used in bind: id is 1, gender 4,
        // compatibility_percent 11, geo_city 26, is_suspended 28, btn_like 33, verification_photo
        // 38, instagram_isVisible 42, the mood columns key through btnTitle 44 to 50, and the live
        // cover columns 51 to 55. Inserting or moving a column shifts every later index in both
        // bind methods.
        return "INSERT OR REPLACE INTO `users` (`id`,`name`,`about`,`gender`,`birthDay`,`age`,`online`,`matched`,`liked`,`likedMe`,`compatibility_percent`,`infoTags`,`infoInterestsTag`,`badges`,`topBadges`,`timestamp_last_online`,`timestamp_updated`,`avatarUrl`,`avatarId`,`isStoryLoad`,`completion_section`,`profileAnswers`,`top_gifts`,`is_product`,`profileExperiences`,`geo_city`,`geo_state`,`is_suspended`,`is_support`,`is_blacklisted`,`is_chat_request_allowed`,`is_isStealthEnabled`,`btn_like`,`btn_thread`,`btn_videoCall`,`btn_chatRequest`,`btn_majorCrush`,`verification_photo`,`verification_email`,`verification_fb`,`verification_phone`,`instagram_isVisible`,`instagram_accountName`,`key`,`emoji`,`color`,`title`,`text`,`description`,`btnTitle`,`live_covervideoUrl`,`live_coverpreviewUrl`,`live_coverenabled`,`live_covermoderation`,`live_coveronLoadingState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FullProfileEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAbout() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAbout());
        }
        // Gender is stored as the integer fromGender returns and is rebuilt with toGender on every
        // read path. Unlike the string fields, it has no null branch here.
        stmt.bindLong(4, __converters.fromGender(value.getGender()));
        stmt.bindLong(5, value.getBirthDay());
        stmt.bindLong(6, value.getAge());
        // Primitive booleans map true to 1 and false to 0. The read side treats any non-zero
        // integer as true, so online=true binds 1 and reads back true.
        final int _tmp = value.getOnline() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1 = value.getMatched() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2 = value.getLiked() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3 = value.getLikedMe() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        stmt.bindLong(11, value.getCompatibilityPercent());
        // fromInfoTagList serializes the tag list to one string. A null result is stored as NULL,
        // and the read path passes that null straight back into toInfoTagList, so whatever the
        // converter does with null decides what a reader sees.
        final String _tmp_4 = __converters.fromInfoTagList(value.getInfoTags());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5 = __converters.fromInfoInterestsTag(value.getInfoInterestsTag());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        final String _tmp_6 = __converters.fromAccentBadges(value.getBadges());
        if (_tmp_6 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_6);
        }
        final String _tmp_7 = __converters.fromTopAccentBadges(value.getTopBadges());
        if (_tmp_7 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_7);
        }
        // The last-online and updated timestamps are copied as raw longs with no conversion. The
        // read path takes them back with getLong, so their unit is whatever the entity holds.
        stmt.bindLong(16, value.getLastTsOnline());
        stmt.bindLong(17, value.getUpdatedAt());
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAvatarUrl());
        }
        // avatarId is a primitive long and is always bound, even when avatarUrl is null.
        stmt.bindLong(19, value.getAvatarId());
        final int _tmp_8 = value.isStoryLoad() ? 1 : 0;
        stmt.bindLong(20, _tmp_8);
        // The completion section goes through fromCompleteInfoBtnSection to an int. It is bound
        // without a null branch, so the column never receives NULL from this adapter.
        final int _tmp_9 = __converters.fromCompleteInfoBtnSection(value.getCompleteInfoBtn());
        stmt.bindLong(21, _tmp_9);
        // Profile answers use the same fromUserAnswers converter as insertProfileAnswers, so a
        // full insert and the narrow update store the column in the same form and tomUserAnswers
        // can read either.
        final String _tmp_10 = __converters.fromUserAnswers(value.getProfileAnswers());
        if (_tmp_10 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_10);
        }
        final String _tmp_11 = __converters.fromUserGifts(value.getTopGifts());
        if (_tmp_11 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_11);
        }
        final int _tmp_12 = value.isProduct() ? 1 : 0;
        stmt.bindLong(24, _tmp_12);
        final String _tmp_13 = __converters.fromProfileExperiences(value.getProfileExperiences());
        if (_tmp_13 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_13);
        }
        // The geo object is flattened into geo_city and geo_state. A null GeoInformation stores
        // both as NULL. Because the read side returns a null GeoInformation whenever both columns
        // are NULL, a non-null geo whose city and state are both null also reads back as null.
        final GeoInformation _tmpGeo = value.getGeo();
        if (_tmpGeo != null) {
          if (_tmpGeo.getCity() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpGeo.getCity());
          }
          if (_tmpGeo.getState() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpGeo.getState());
          }
        } else {
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
        // When AdditionalInfo is present, all five flags are written as 0 or 1, never NULL. When
        // it is absent, all five are NULL. The read path relies on this to tell an absent object
        // from one whose flags are all false.
        final AdditionalInfo _tmpInfo = value.getInfo();
        if (_tmpInfo != null) {
          final int _tmp_14 = _tmpInfo.getSuspended() ? 1 : 0;
          stmt.bindLong(28, _tmp_14);
          final int _tmp_15 = _tmpInfo.getSupport() ? 1 : 0;
          stmt.bindLong(29, _tmp_15);
          final int _tmp_16 = _tmpInfo.getInBlackList() ? 1 : 0;
          stmt.bindLong(30, _tmp_16);
          final int _tmp_17 = _tmpInfo.getChatRequestAllowed() ? 1 : 0;
          stmt.bindLong(31, _tmp_17);
          final int _tmp_18 = _tmpInfo.isStealthEnabled() ? 1 : 0;
          stmt.bindLong(32, _tmp_18);
        } else {
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
        }
        // The five button flags follow the same present-or-all-NULL pattern. After insertion,
        // likeIfMatch, likeIfNotMatch and unlike rewrite only some of these columns, so a stored
        // row can later hold a mix of values written here and values written by those statements.
        final Buttons _tmpButtons = value.getButtons();
        if (_tmpButtons != null) {
          final int _tmp_19 = _tmpButtons.getLike() ? 1 : 0;
          stmt.bindLong(33, _tmp_19);
          final int _tmp_20 = _tmpButtons.getThread() ? 1 : 0;
          stmt.bindLong(34, _tmp_20);
          final int _tmp_21 = _tmpButtons.getVideoCall() ? 1 : 0;
          stmt.bindLong(35, _tmp_21);
          final int _tmp_22 = _tmpButtons.getChatRequest() ? 1 : 0;
          stmt.bindLong(36, _tmp_22);
          final int _tmp_23 = _tmpButtons.getMajorCrush() ? 1 : 0;
          stmt.bindLong(37, _tmp_23);
        } else {
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
        }
        // Each of the four verification states becomes an int through fromVerificationState. A
        // null Verification writes NULL to all four, which the full-row readers turn back into a
        // null Verification. verificationByProfile does not make that distinction.
        final Verification _tmpVerification = value.getVerification();
        if (_tmpVerification != null) {
          final int _tmp_24 = __converters.fromVerificationState(_tmpVerification.getPhotoVerification());
          stmt.bindLong(38, _tmp_24);
          final int _tmp_25 = __converters.fromVerificationState(_tmpVerification.getEmailVerification());
          stmt.bindLong(39, _tmp_25);
          final int _tmp_26 = __converters.fromVerificationState(_tmpVerification.getFbVerification());
          stmt.bindLong(40, _tmp_26);
          final int _tmp_27 = __converters.fromVerificationState(_tmpVerification.getPhoneVerification());
          stmt.bindLong(41, _tmp_27);
        } else {
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
        }
        // isVisible is always written as 0 or 1 when the account object exists, so even an account
        // with a null name reads back as a non-null SocialAccount.
        final SocialAccount _tmpInstagram = value.getInstagram();
        if (_tmpInstagram != null) {
          final int _tmp_28 = _tmpInstagram.isVisible() ? 1 : 0;
          stmt.bindLong(42, _tmp_28);
          if (_tmpInstagram.getAccountName() == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpInstagram.getAccountName());
          }
        } else {
          stmt.bindNull(42);
          stmt.bindNull(43);
        }
        // The mood's seven strings map to the unprefixed columns key through btnTitle,
        // placeholders 44 to 50. A mood object whose seven strings are all null is stored as seven
        // NULLs and reads back as a null ProfileMood.
        final ProfileMood _tmpMood = value.getMood();
        if (_tmpMood != null) {
          if (_tmpMood.getKey() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpMood.getKey());
          }
          if (_tmpMood.getEmoji() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpMood.getEmoji());
          }
          if (_tmpMood.getColor() == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmpMood.getColor());
          }
          if (_tmpMood.getTitle() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindString(47, _tmpMood.getTitle());
          }
          if (_tmpMood.getText() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindString(48, _tmpMood.getText());
          }
          if (_tmpMood.getDescription() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmpMood.getDescription());
          }
          if (_tmpMood.getBtnTitle() == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindString(50, _tmpMood.getBtnTitle());
          }
        } else {
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
        }
        // The live cover fields are all nullable wrappers, so each column can be NULL
        // independently even when the LiveCoverEntity exists. The read side rebuilds the object if
        // any one of the five columns is non-null.
        final LiveCoverEntity _tmpLiveCover = value.getLiveCover();
        if (_tmpLiveCover != null) {
          if (_tmpLiveCover.videoUrl == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmpLiveCover.videoUrl);
          }
          if (_tmpLiveCover.previewUrl == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindString(52, _tmpLiveCover.previewUrl);
          }
          // The nullable Boolean keeps three states. For example, enabled = Boolean.FALSE gives
          // _tmp_29 = 0 and binds 0, enabled = Boolean.TRUE binds 1, and enabled = null binds
          // NULL, which reads back as null rather than false.
          final Integer _tmp_29;
          final Boolean _tmp_30 = _tmpLiveCover.enabled;
          if (_tmp_30 == null) {
            _tmp_29 = null;
          } else {
            _tmp_29 = _tmp_30 ? 1 : 0;
          }
          if (_tmp_29 == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindLong(53, _tmp_29);
          }
          // moderation and onLoadingState are Integer fields. They are unboxed into bindLong only
          // after the null check, so a null value never reaches the unboxing.
          if (_tmpLiveCover.moderation == null) {
            stmt.bindNull(54);
          } else {
            stmt.bindLong(54, _tmpLiveCover.moderation);
          }
          if (_tmpLiveCover.onLoadingState == null) {
            stmt.bindNull(55);
          } else {
            stmt.bindLong(55, _tmpLiveCover.onLoadingState);
          }
        } else {
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
          stmt.bindNull(55);
        }
      }
    };
    this.__insertionAdapterOfFullProfileEntity_1 = new EntityInsertionAdapter<FullProfileEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row whose key already exists is skipped without an error. This is the
        // only difference from the replacing adapter's query.
        return "INSERT OR IGNORE INTO `users` (`id`,`name`,`about`,`gender`,`birthDay`,`age`,`online`,`matched`,`liked`,`likedMe`,`compatibility_percent`,`infoTags`,`infoInterestsTag`,`badges`,`topBadges`,`timestamp_last_online`,`timestamp_updated`,`avatarUrl`,`avatarId`,`isStoryLoad`,`completion_section`,`profileAnswers`,`top_gifts`,`is_product`,`profileExperiences`,`geo_city`,`geo_state`,`is_suspended`,`is_support`,`is_blacklisted`,`is_chat_request_allowed`,`is_isStealthEnabled`,`btn_like`,`btn_thread`,`btn_videoCall`,`btn_chatRequest`,`btn_majorCrush`,`verification_photo`,`verification_email`,`verification_fb`,`verification_phone`,`instagram_isVisible`,`instagram_accountName`,`key`,`emoji`,`color`,`title`,`text`,`description`,`btnTitle`,`live_covervideoUrl`,`live_coverpreviewUrl`,`live_coverenabled`,`live_covermoderation`,`live_coveronLoadingState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FullProfileEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAbout() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAbout());
        }
        stmt.bindLong(4, __converters.fromGender(value.getGender()));
        stmt.bindLong(5, value.getBirthDay());
        stmt.bindLong(6, value.getAge());
        final int _tmp = value.getOnline() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        final int _tmp_1 = value.getMatched() ? 1 : 0;
        stmt.bindLong(8, _tmp_1);
        final int _tmp_2 = value.getLiked() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3 = value.getLikedMe() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        stmt.bindLong(11, value.getCompatibilityPercent());
        final String _tmp_4 = __converters.fromInfoTagList(value.getInfoTags());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        final String _tmp_5 = __converters.fromInfoInterestsTag(value.getInfoInterestsTag());
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
        final String _tmp_6 = __converters.fromAccentBadges(value.getBadges());
        if (_tmp_6 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_6);
        }
        final String _tmp_7 = __converters.fromTopAccentBadges(value.getTopBadges());
        if (_tmp_7 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_7);
        }
        stmt.bindLong(16, value.getLastTsOnline());
        stmt.bindLong(17, value.getUpdatedAt());
        if (value.getAvatarUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAvatarUrl());
        }
        stmt.bindLong(19, value.getAvatarId());
        final int _tmp_8 = value.isStoryLoad() ? 1 : 0;
        stmt.bindLong(20, _tmp_8);
        final int _tmp_9 = __converters.fromCompleteInfoBtnSection(value.getCompleteInfoBtn());
        stmt.bindLong(21, _tmp_9);
        final String _tmp_10 = __converters.fromUserAnswers(value.getProfileAnswers());
        if (_tmp_10 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_10);
        }
        final String _tmp_11 = __converters.fromUserGifts(value.getTopGifts());
        if (_tmp_11 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_11);
        }
        final int _tmp_12 = value.isProduct() ? 1 : 0;
        stmt.bindLong(24, _tmp_12);
        final String _tmp_13 = __converters.fromProfileExperiences(value.getProfileExperiences());
        if (_tmp_13 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_13);
        }
        final GeoInformation _tmpGeo = value.getGeo();
        if (_tmpGeo != null) {
          if (_tmpGeo.getCity() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpGeo.getCity());
          }
          if (_tmpGeo.getState() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpGeo.getState());
          }
        } else {
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
        final AdditionalInfo _tmpInfo = value.getInfo();
        if (_tmpInfo != null) {
          final int _tmp_14 = _tmpInfo.getSuspended() ? 1 : 0;
          stmt.bindLong(28, _tmp_14);
          final int _tmp_15 = _tmpInfo.getSupport() ? 1 : 0;
          stmt.bindLong(29, _tmp_15);
          final int _tmp_16 = _tmpInfo.getInBlackList() ? 1 : 0;
          stmt.bindLong(30, _tmp_16);
          final int _tmp_17 = _tmpInfo.getChatRequestAllowed() ? 1 : 0;
          stmt.bindLong(31, _tmp_17);
          final int _tmp_18 = _tmpInfo.isStealthEnabled() ? 1 : 0;
          stmt.bindLong(32, _tmp_18);
        } else {
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
        }
        final Buttons _tmpButtons = value.getButtons();
        if (_tmpButtons != null) {
          final int _tmp_19 = _tmpButtons.getLike() ? 1 : 0;
          stmt.bindLong(33, _tmp_19);
          final int _tmp_20 = _tmpButtons.getThread() ? 1 : 0;
          stmt.bindLong(34, _tmp_20);
          final int _tmp_21 = _tmpButtons.getVideoCall() ? 1 : 0;
          stmt.bindLong(35, _tmp_21);
          final int _tmp_22 = _tmpButtons.getChatRequest() ? 1 : 0;
          stmt.bindLong(36, _tmp_22);
          final int _tmp_23 = _tmpButtons.getMajorCrush() ? 1 : 0;
          stmt.bindLong(37, _tmp_23);
        } else {
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
          stmt.bindNull(37);
        }
        final Verification _tmpVerification = value.getVerification();
        if (_tmpVerification != null) {
          final int _tmp_24 = __converters.fromVerificationState(_tmpVerification.getPhotoVerification());
          stmt.bindLong(38, _tmp_24);
          final int _tmp_25 = __converters.fromVerificationState(_tmpVerification.getEmailVerification());
          stmt.bindLong(39, _tmp_25);
          final int _tmp_26 = __converters.fromVerificationState(_tmpVerification.getFbVerification());
          stmt.bindLong(40, _tmp_26);
          final int _tmp_27 = __converters.fromVerificationState(_tmpVerification.getPhoneVerification());
          stmt.bindLong(41, _tmp_27);
        } else {
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
        }
        final SocialAccount _tmpInstagram = value.getInstagram();
        if (_tmpInstagram != null) {
          final int _tmp_28 = _tmpInstagram.isVisible() ? 1 : 0;
          stmt.bindLong(42, _tmp_28);
          if (_tmpInstagram.getAccountName() == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpInstagram.getAccountName());
          }
        } else {
          stmt.bindNull(42);
          stmt.bindNull(43);
        }
        final ProfileMood _tmpMood = value.getMood();
        if (_tmpMood != null) {
          if (_tmpMood.getKey() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpMood.getKey());
          }
          if (_tmpMood.getEmoji() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpMood.getEmoji());
          }
          if (_tmpMood.getColor() == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmpMood.getColor());
          }
          if (_tmpMood.getTitle() == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindString(47, _tmpMood.getTitle());
          }
          if (_tmpMood.getText() == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindString(48, _tmpMood.getText());
          }
          if (_tmpMood.getDescription() == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindString(49, _tmpMood.getDescription());
          }
          if (_tmpMood.getBtnTitle() == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindString(50, _tmpMood.getBtnTitle());
          }
        } else {
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
        }
        final LiveCoverEntity _tmpLiveCover = value.getLiveCover();
        if (_tmpLiveCover != null) {
          if (_tmpLiveCover.videoUrl == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindString(51, _tmpLiveCover.videoUrl);
          }
          if (_tmpLiveCover.previewUrl == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindString(52, _tmpLiveCover.previewUrl);
          }
          final Integer _tmp_29;
          final Boolean _tmp_30 = _tmpLiveCover.enabled;
          if (_tmp_30 == null) {
            _tmp_29 = null;
          } else {
            _tmp_29 = _tmp_30 ? 1 : 0;
          }
          if (_tmp_29 == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindLong(53, _tmp_29);
          }
          if (_tmpLiveCover.moderation == null) {
            stmt.bindNull(54);
          } else {
            stmt.bindLong(54, _tmpLiveCover.moderation);
          }
          if (_tmpLiveCover.onLoadingState == null) {
            stmt.bindNull(55);
          } else {
            stmt.bindLong(55, _tmpLiveCover.onLoadingState);
          }
        } else {
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
          stmt.bindNull(55);
        }
      }
    };
    this.__insertionAdapterOfPhotoEntity = new EntityInsertionAdapter<PhotoEntity>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders in the listed order: photoId 1, ownerId 2, blurred 3, status 4, small
        // 5, big 6, original 7, order 8, from 9, isPlaceholder 10. `order` and `from` are quoted
        // because both are SQL keywords.
        return "INSERT OR REPLACE INTO `photos` (`photoId`,`ownerId`,`blurred`,`status`,`small`,`big`,`original`,`order`,`from`,`isPlaceholder`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoEntity value) {
        // photoId and ownerId are primitive longs and are always bound. ownerId is the column that
        // removePhotosForUser and the photo queries filter on.
        stmt.bindLong(1, value.photoId);
        stmt.bindLong(2, value.ownerId);
        final int _tmp = value.blurred ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // ImageStatus is stored as the int fromImageStatus returns, with no null branch. The
        // readers rebuild it with toImageStatus.
        final int _tmp_1 = __converters.fromImageStatus(value.status);
        stmt.bindLong(4, _tmp_1);
        if (value.small == null) {
          stmt.bindNull(5);
        } else {
          // The small, big and original image strings are each stored as NULL when missing, and
          // are read back as null, not as empty text.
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
        // The order value is what the photo queries sort by. For example, photos stored with
        // orders 2, 0 and 1 come back in the sequence 0, 1, 2 from photosLiveData and
        // getPhotosByUserId.
        stmt.bindLong(8, value.order);
        // The photo's source place goes through fromPhotoPlace and is read back with toPhotoPlace.
        final int _tmp_2 = __converters.fromPhotoPlace(value.from);
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3 = value.isPlaceholder ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfRemovePhotosForUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by ownerId only, so every photo of that user goes, whatever its status or
        // placeholder flag.
        final String _query = "DELETE FROM photos WHERE ownerId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCompatibility = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is the new percentage and the second is the id, matching the bind
        // order in updateCompatibility.
        final String _query = "UPDATE users SET compatibility_percent = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUnlike = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // btn_like goes back to 1, so the like button is offered again. Setting it is enough to turn
        // a stored null Buttons into a non-null one on the next read. The other four flags then
        // read as false. The update does not touch btn_thread or btn_chatRequest.
        final String _query = "UPDATE users SET btn_like = 1, liked = 0, matched = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfLikeIfMatch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Records a mutual like. For example, a row holding btn_like 1, liked 0, matched 0,
        // btn_thread 0, btn_chatRequest 1 becomes 0, 1, 1, 1, 0. btn_videoCall, btn_majorCrush and
        // likedMe keep their stored values.
        final String _query = "UPDATE users SET btn_like = 0, liked = 1, matched = 1, btn_thread = 1, btn_chatRequest = 0 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfLikeIfNotMatch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Records a one-sided like: the like button is hidden, liked is set, matched is cleared,
        // and the chat request button is offered. btn_thread is not touched, so a thread flag set
        // earlier by likeIfMatch survives this statement.
        final String _query = "UPDATE users SET btn_like = 0, liked = 1, matched = 0, btn_chatRequest = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInsertProfileAnswers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the serialized answers string, or NULL, and placeholder 2 is the id.
        final String _query = "UPDATE users SET profileAnswers = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Suspends until the row is written. The true flag tells CoroutinesRoom.execute to run the
  // Callable as a write on Room's transaction dispatcher, and the explicit begin, success and end
  // calls inside the Callable make the single insert atomic.
  @Override
  public Object insert(final FullProfileEntity value, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Goes through the replacing adapter, so inserting a profile that is already stored
          // rewrites the whole row, including like flags and compatibility.
          __insertionAdapterOfFullProfileEntity.insert(value);
          // Marked successful only after the insert returns. If bind or the insert throws,
          // endTransaction in the finally block runs without this mark, the transaction is rolled
          // back, and the exception reaches the caller.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts many profiles in one transaction through the ignoring adapter and returns one row id
  // per input, in input order. An empty list still opens and commits a transaction and returns an
  // empty list.
  @Override
  public Object insertAll(final List<? extends FullProfileEntity> objects,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // All rows share the one transaction, so an exception on any element rolls back the
          // elements written before it as well.
          final List<Long> _result = __insertionAdapterOfFullProfileEntity_1.insertAndReturnIdsList(objects);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Rewrites the stored row with the same id through the OR REPLACE adapter; without a stored row
  // nothing is written.
  @Override
  public void update(final FullProfileEntity obj) {
    // A null argument returns at once, before the thread check and before any transaction is
    // opened.
    if (obj == null) return;
    // This method blocks its caller. The assertion makes it fail when it is called from a thread
    // working inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The existence probe and the write happen inside the same transaction, so the row the probe
      // finds is the row the replacing adapter then overwrites.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT 1 FROM users WHERE id = ?", 1);
      _statement.bindLong(1, obj.getId());
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      final boolean _exists;
      try {
        // moveToFirst is true as soon as at least one matching row exists. The cursor and the
        // pooled query are released before any write, so no read handle stays open across the
        // insert.
        _exists = _cursor.moveToFirst();
      } finally {
        _cursor.close();
        _statement.release();
      }
      // For example, an entity with id 7 and no stored row 7 leaves _exists false. Nothing is
      // written, yet the transaction is still marked successful and commits as a no-op.
      if (_exists) __insertionAdapterOfFullProfileEntity.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Serializes the answers, binds them with the id into the shared UPDATE, and runs it in a write
  // transaction on Room's dispatcher.
  @Override
  public Object insertProfileAnswers(final long userId,
      final ProfileAnswerCarrierEntity profileAnswers, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfInsertProfileAnswers.acquire();
        int _argIndex = 1;
        // The same fromUserAnswers converter as the full insert is used here. A null result writes
        // NULL, clearing any answers stored before.
        final String _tmp = __converters.fromUserAnswers(profileAnswers);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          // The affected-row count is ignored, so an id that has no users row yields 0 changes and
          // the call still returns normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The statement goes back to its SharedSQLiteStatement in the finally block, after the
          // transaction ends, so it is released even when the update throws.
          __preparedStmtOfInsertProfileAnswers.release(_stmt);
        }
      }
    }, $completion);
  }

  // Writes the given photos with replace semantics in one transaction. Stored photos of the same
  // owner that are absent from the list stay in the table. Removing them takes a separate call
  // such as removePhotosForUser.
  @Override
  public Object insertProfilePhotos(final List<PhotoEntity> photos,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // An empty list still runs the transaction and leaves the photos table unchanged.
          __insertionAdapterOfPhotoEntity.insert(photos);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Applies the mutual-like UPDATE for one id inside its own write transaction.
  @Override
  public Object likeIfMatch(final long userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfLikeIfMatch.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          // Matches at most the rows with this id. A user with no stored row is left absent, and
          // no error is raised.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfLikeIfMatch.release(_stmt);
        }
      }
    }, $completion);
  }

  // Applies the one-sided like UPDATE for one id inside its own write transaction, with the same
  // acquire, bind, execute and release steps as likeIfMatch.
  @Override
  public Object likeIfNotMatch(final long userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfLikeIfNotMatch.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfLikeIfNotMatch.release(_stmt);
        }
      }
    }, $completion);
  }

  // Reads five columns of one user and returns a SimpleUser, or null when no row has that id. The
  // query is acquired and bound on the calling thread, then run and released inside the Callable.
  @Override
  public Object loadAsSimple(final long userId, final Continuation<? super SimpleUser> $completion) {
    // Columns are read by position below (0 id, 1 name, 2 gender, 3 online, 4 avatarUrl), so
    // reordering this SELECT requires the same change to every index used with the cursor.
    final String _sql = "SELECT id, name, gender, online, avatarUrl FROM users WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SimpleUser>() {
      @Override
      public SimpleUser call() throws Exception {
        // The false argument to DBUtil.query leaves the cursor as SQLite returns it, without
        // copying it into a window first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final SimpleUser _result;
          if (_cursor.moveToFirst()) {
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
            _tmp_1 = _cursor.getInt(3);
            _tmpOnline = _tmp_1 != 0;
            final String _tmpAvatarUrl;
            if (_cursor.isNull(4)) {
              _tmpAvatarUrl = null;
            } else {
              _tmpAvatarUrl = _cursor.getString(4);
            }
            // The constructor order differs from the SELECT order: avatarUrl is passed before
            // gender and online. Keep both orders in mind when editing either line.
            _result = new SimpleUser(_tmpId,_tmpName,_tmpAvatarUrl,_tmpGender,_tmpOnline);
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

  // Returns the stored answers for one id, or null when no row exists. When the row exists but
  // profileAnswers is NULL, the null string is passed to tomUserAnswers, so the result in that
  // case comes from the converter.
  @Override
  public Object loadProfileAnswers(final long userId,
      final Continuation<? super ProfileAnswerCarrierEntity> $completion) {
    final String _sql = "SELECT profileAnswers FROM users WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ProfileAnswerCarrierEntity>() {
      @Override
      public ProfileAnswerCarrierEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ProfileAnswerCarrierEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(0);
            }
            // Uses the same tomUserAnswers converter as the full-row readers, so this
            // single-column read gives the same value as the profileAnswers field of a full
            // FullProfileEntity read.
            _result = __converters.tomUserAnswers(_tmp);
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

  // Selects every column of the row and builds a complete FullProfileEntity, not only the
  // Instagram fields. It runs on the caller's thread and returns null when no row has the id.
  @Override
  public FullProfileEntity loadProfileInstagram(final long userId) {
    final String _sql = "SELECT * FROM users WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The check runs before the query, so a blocking call from inside a suspending transaction
    // fails before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name because SELECT * gives no fixed positions. If a listed
      // column is missing from the table, getColumnIndexOrThrow throws IllegalArgumentException
      // before any value is read.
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
      final int _cursorIndexOfLastTsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_last_online");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_updated");
      final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
      final int _cursorIndexOfAvatarId = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarId");
      final int _cursorIndexOfIsStoryLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "isStoryLoad");
      final int _cursorIndexOfCompleteInfoBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "completion_section");
      final int _cursorIndexOfProfileAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "profileAnswers");
      final int _cursorIndexOfTopGifts = CursorUtil.getColumnIndexOrThrow(_cursor, "top_gifts");
      final int _cursorIndexOfIsProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "is_product");
      final int _cursorIndexOfProfileExperiences = CursorUtil.getColumnIndexOrThrow(_cursor, "profileExperiences");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_state");
      final int _cursorIndexOfSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "is_suspended");
      final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "is_support");
      final int _cursorIndexOfInBlackList = CursorUtil.getColumnIndexOrThrow(_cursor, "is_blacklisted");
      final int _cursorIndexOfChatRequestAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_chat_request_allowed");
      final int _cursorIndexOfIsStealthEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_isStealthEnabled");
      final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_like");
      final int _cursorIndexOfThread = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_thread");
      final int _cursorIndexOfVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_videoCall");
      final int _cursorIndexOfChatRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_chatRequest");
      final int _cursorIndexOfMajorCrush = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_majorCrush");
      final int _cursorIndexOfPhotoVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_photo");
      final int _cursorIndexOfEmailVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_email");
      final int _cursorIndexOfFbVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_fb");
      final int _cursorIndexOfPhoneVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_phone");
      final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "instagram_isVisible");
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "instagram_accountName");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btnTitle");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_covervideoUrl");
      final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_coverpreviewUrl");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "live_coverenabled");
      final int _cursorIndexOfModeration = CursorUtil.getColumnIndexOrThrow(_cursor, "live_covermoderation");
      final int _cursorIndexOfOnLoadingState = CursorUtil.getColumnIndexOrThrow(_cursor, "live_coveronLoadingState");
      final FullProfileEntity _result;
      // Only the first row is read. Any further rows the cursor might hold are ignored.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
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
        // Gender, like the other primitive columns, is read with getInt with no NULL check, so a
        // NULL stored here reaches toGender as 0 on an SQLite cursor.
        _tmp = _cursor.getInt(_cursorIndexOfGender);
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
        final long _tmpLastTsOnline;
        _tmpLastTsOnline = _cursor.getLong(_cursorIndexOfLastTsOnline);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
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
        _tmp_10 = _cursor.getInt(_cursorIndexOfCompleteInfoBtn);
        _tmpCompleteInfoBtn = __converters.toCompleteInfoBtnSection(_tmp_10);
        final ProfileAnswerCarrierEntity _tmpProfileAnswers;
        final String _tmp_11;
        if (_cursor.isNull(_cursorIndexOfProfileAnswers)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getString(_cursorIndexOfProfileAnswers);
        }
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
        // The geo object is null only when both columns are NULL. For example, geo_city NULL with
        // geo_state set gives a GeoInformation whose city is null and whose state is set.
        if (_cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState)) {
          _tmpGeo = null;
        } else {
          final String _tmpCity;
          if (_cursor.isNull(_cursorIndexOfCity)) {
            _tmpCity = null;
          } else {
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
          }
          final String _tmpState;
          if (_cursor.isNull(_cursorIndexOfState)) {
            _tmpState = null;
          } else {
            _tmpState = _cursor.getString(_cursorIndexOfState);
          }
          _tmpGeo = new GeoInformation(_tmpCity,_tmpState);
        }
        final AdditionalInfo _tmpInfo;
        // The info object is rebuilt as soon as any one of its five columns is non-null, and any
        // NULL among them reads as 0, which means false. For example, is_suspended 1 with the
        // other four NULL gives AdditionalInfo(true, false, false, false, false).
        if (_cursor.isNull(_cursorIndexOfSuspended) && _cursor.isNull(_cursorIndexOfSupport) && _cursor.isNull(_cursorIndexOfInBlackList) && _cursor.isNull(_cursorIndexOfChatRequestAllowed) && _cursor.isNull(_cursorIndexOfIsStealthEnabled)) {
          _tmpInfo = null;
        } else {
          final boolean _tmpSuspended;
          final int _tmp_15;
          _tmp_15 = _cursor.getInt(_cursorIndexOfSuspended);
          _tmpSuspended = _tmp_15 != 0;
          final boolean _tmpSupport;
          final int _tmp_16;
          _tmp_16 = _cursor.getInt(_cursorIndexOfSupport);
          _tmpSupport = _tmp_16 != 0;
          final boolean _tmpInBlackList;
          final int _tmp_17;
          _tmp_17 = _cursor.getInt(_cursorIndexOfInBlackList);
          _tmpInBlackList = _tmp_17 != 0;
          final boolean _tmpChatRequestAllowed;
          final int _tmp_18;
          _tmp_18 = _cursor.getInt(_cursorIndexOfChatRequestAllowed);
          _tmpChatRequestAllowed = _tmp_18 != 0;
          final boolean _tmpIsStealthEnabled;
          final int _tmp_19;
          _tmp_19 = _cursor.getInt(_cursorIndexOfIsStealthEnabled);
          _tmpIsStealthEnabled = _tmp_19 != 0;
          _tmpInfo = new AdditionalInfo(_tmpSuspended,_tmpSupport,_tmpInBlackList,_tmpChatRequestAllowed,_tmpIsStealthEnabled);
        }
        final Buttons _tmpButtons;
        // Rows touched by the like statements can hold non-null button columns even when they were
        // inserted with null Buttons. For example, likeIfNotMatch on such a row sets btn_like 0
        // and btn_chatRequest 1, and this block then returns Buttons(false, false, false, true,
        // false).
        if (_cursor.isNull(_cursorIndexOfLike) && _cursor.isNull(_cursorIndexOfThread) && _cursor.isNull(_cursorIndexOfVideoCall) && _cursor.isNull(_cursorIndexOfChatRequest) && _cursor.isNull(_cursorIndexOfMajorCrush)) {
          _tmpButtons = null;
        } else {
          final boolean _tmpLike;
          final int _tmp_20;
          _tmp_20 = _cursor.getInt(_cursorIndexOfLike);
          _tmpLike = _tmp_20 != 0;
          final boolean _tmpThread;
          final int _tmp_21;
          _tmp_21 = _cursor.getInt(_cursorIndexOfThread);
          _tmpThread = _tmp_21 != 0;
          final boolean _tmpVideoCall;
          final int _tmp_22;
          _tmp_22 = _cursor.getInt(_cursorIndexOfVideoCall);
          _tmpVideoCall = _tmp_22 != 0;
          final boolean _tmpChatRequest;
          final int _tmp_23;
          _tmp_23 = _cursor.getInt(_cursorIndexOfChatRequest);
          _tmpChatRequest = _tmp_23 != 0;
          final boolean _tmpMajorCrush;
          final int _tmp_24;
          _tmp_24 = _cursor.getInt(_cursorIndexOfMajorCrush);
          _tmpMajorCrush = _tmp_24 != 0;
          _tmpButtons = new Buttons(_tmpLike,_tmpThread,_tmpVideoCall,_tmpChatRequest,_tmpMajorCrush);
        }
        final Verification _tmpVerification;
        // Verification is null only when all four columns are NULL. Otherwise a NULL state column
        // is read as 0 and is passed to toVerificationState like a stored value.
        if (_cursor.isNull(_cursorIndexOfPhotoVerification) && _cursor.isNull(_cursorIndexOfEmailVerification) && _cursor.isNull(_cursorIndexOfFbVerification) && _cursor.isNull(_cursorIndexOfPhoneVerification)) {
          _tmpVerification = null;
        } else {
          final Verification.VerifyState _tmpPhotoVerification;
          final int _tmp_25;
          _tmp_25 = _cursor.getInt(_cursorIndexOfPhotoVerification);
          _tmpPhotoVerification = __converters.toVerificationState(_tmp_25);
          final Verification.VerifyState _tmpEmailVerification;
          final int _tmp_26;
          _tmp_26 = _cursor.getInt(_cursorIndexOfEmailVerification);
          _tmpEmailVerification = __converters.toVerificationState(_tmp_26);
          final Verification.VerifyState _tmpFbVerification;
          final int _tmp_27;
          _tmp_27 = _cursor.getInt(_cursorIndexOfFbVerification);
          _tmpFbVerification = __converters.toVerificationState(_tmp_27);
          final Verification.VerifyState _tmpPhoneVerification;
          final int _tmp_28;
          _tmp_28 = _cursor.getInt(_cursorIndexOfPhoneVerification);
          _tmpPhoneVerification = __converters.toVerificationState(_tmp_28);
          _tmpVerification = new Verification(_tmpPhotoVerification,_tmpEmailVerification,_tmpFbVerification,_tmpPhoneVerification);
        }
        final SocialAccount _tmpInstagram;
        // isVisible is read with getInt even when only the account name is present, so a NULL
        // visibility paired with a stored name yields an account that is not visible.
        if (_cursor.isNull(_cursorIndexOfIsVisible) && _cursor.isNull(_cursorIndexOfAccountName)) {
          _tmpInstagram = null;
        } else {
          final boolean _tmpIsVisible;
          final int _tmp_29;
          _tmp_29 = _cursor.getInt(_cursorIndexOfIsVisible);
          _tmpIsVisible = _tmp_29 != 0;
          final String _tmpAccountName;
          if (_cursor.isNull(_cursorIndexOfAccountName)) {
            _tmpAccountName = null;
          } else {
            _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
          }
          _tmpInstagram = new SocialAccount(_tmpIsVisible,_tmpAccountName);
        }
        final ProfileMood _tmpMood;
        // The mood is null only when all seven of its columns are NULL. Any single stored string
        // rebuilds a ProfileMood, with null for the others.
        if (_cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfEmoji) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfBtnTitle)) {
          _tmpMood = null;
        } else {
          final String _tmpKey;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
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
          _tmpMood = new ProfileMood(_tmpKey,_tmpEmoji,_tmpColor,_tmpTitle,_tmpText,_tmpDescription,_tmpBtnTitle);
        }
        final LiveCoverEntity _tmpLiveCover;
        // Unlike the primitive-backed groups above, each live cover column is read with its own
        // NULL check, so absent values stay null inside the rebuilt LiveCoverEntity.
        if (_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfPreviewUrl) && _cursor.isNull(_cursorIndexOfEnabled) && _cursor.isNull(_cursorIndexOfModeration) && _cursor.isNull(_cursorIndexOfOnLoadingState)) {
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
          // Keeps the three states written by bind. For example, NULL gives null, 0 gives false,
          // and 1 or any other non-zero value gives true.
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
          _tmpLiveCover = new LiveCoverEntity(_tmpVideoUrl,_tmpPreviewUrl,_tmpEnabled,_tmpModeration,_tmpOnLoadingState);
        }
        // The constructor order differs from the column order: geo comes right after age, info and
        // buttons come after likedMe, and mood and live cover come before isProduct. Check each
        // argument's position when adding a field.
        _result = new FullProfileEntity(_tmpId,_tmpName,_tmpAbout,_tmpGender,_tmpBirthDay,_tmpAge,_tmpGeo,_tmpOnline,_tmpMatched,_tmpLiked,_tmpLikedMe,_tmpInfo,_tmpButtons,_tmpCompatibilityPercent,_tmpInfoTags,_tmpInfoInterestsTag,_tmpVerification,_tmpInstagram,_tmpBadges,_tmpTopBadges,_tmpLastTsOnline,_tmpUpdatedAt,_tmpAvatarUrl,_tmpAvatarId,_tmpIsStoryLoad,_tmpCompleteInfoBtn,_tmpProfileAnswers,_tmpTopGifts,_tmpMood,_tmpLiveCover,_tmpIsProduct,_tmpProfileExperiences);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits the owner's photos sorted by order, and re-queries each time the photos table changes.
  // The list is created before the loop, so a user with no photos gets an empty list, not null.
  @Override
  public LiveData<List<PhotoEntity>> photosLiveData(final long userId) {
    final String _sql = "SELECT * FROM photos WHERE ownerId = ? ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The invalidation is keyed on the photos table as a whole, so a write to any owner's photos
    // triggers a re-query and a new emission here. The false flag runs the query outside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"photos"}, false, new Callable<List<PhotoEntity>>() {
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
          // getCount is only used as the initial capacity. The list still grows by one entry per
          // row visited in the loop.
          final List<PhotoEntity> _result = new ArrayList<PhotoEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits every row exactly once and
          // does nothing on an empty result.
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
        }
      }

      // The same bound query is reused for every re-run of this LiveData, so it cannot be released
      // after each call. It goes back to Room's pool only when the Callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // A one-shot suspend version of photosLiveData with the same query and mapping. It returns an
  // empty list when the owner has no photos.
  @Override
  public Object getPhotosByUserId(final long userId,
      final Continuation<? super List<PhotoEntity>> $completion) {
    final String _sql = "SELECT * FROM photos WHERE ownerId = ? ORDER BY `order`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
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
          // Here the query is released right after the single read, because no later re-run will
          // need it.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits the full profile for one id, and null while no row exists. The mapping repeats
  // loadProfileInstagram's, so the two have to be changed together.
  @Override
  public LiveData<FullProfileEntity> profileLiveData(final long userId) {
    final String _sql = "SELECT * FROM users WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Any write to users, including writes to other ids and the narrow like and compatibility
    // updates, makes this LiveData re-query and rebuild the whole entity.
    return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<FullProfileEntity>() {
      @Override
      public FullProfileEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          final int _cursorIndexOfLastTsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_last_online");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_updated");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
          final int _cursorIndexOfAvatarId = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarId");
          final int _cursorIndexOfIsStoryLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "isStoryLoad");
          final int _cursorIndexOfCompleteInfoBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "completion_section");
          final int _cursorIndexOfProfileAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "profileAnswers");
          final int _cursorIndexOfTopGifts = CursorUtil.getColumnIndexOrThrow(_cursor, "top_gifts");
          final int _cursorIndexOfIsProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "is_product");
          final int _cursorIndexOfProfileExperiences = CursorUtil.getColumnIndexOrThrow(_cursor, "profileExperiences");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "geo_state");
          final int _cursorIndexOfSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "is_suspended");
          final int _cursorIndexOfSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "is_support");
          final int _cursorIndexOfInBlackList = CursorUtil.getColumnIndexOrThrow(_cursor, "is_blacklisted");
          final int _cursorIndexOfChatRequestAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_chat_request_allowed");
          final int _cursorIndexOfIsStealthEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "is_isStealthEnabled");
          final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_like");
          final int _cursorIndexOfThread = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_thread");
          final int _cursorIndexOfVideoCall = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_videoCall");
          final int _cursorIndexOfChatRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_chatRequest");
          final int _cursorIndexOfMajorCrush = CursorUtil.getColumnIndexOrThrow(_cursor, "btn_majorCrush");
          final int _cursorIndexOfPhotoVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_photo");
          final int _cursorIndexOfEmailVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_email");
          final int _cursorIndexOfFbVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_fb");
          final int _cursorIndexOfPhoneVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification_phone");
          final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "instagram_isVisible");
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "instagram_accountName");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfEmoji = CursorUtil.getColumnIndexOrThrow(_cursor, "emoji");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfBtnTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "btnTitle");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_covervideoUrl");
          final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "live_coverpreviewUrl");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "live_coverenabled");
          final int _cursorIndexOfModeration = CursorUtil.getColumnIndexOrThrow(_cursor, "live_covermoderation");
          final int _cursorIndexOfOnLoadingState = CursorUtil.getColumnIndexOrThrow(_cursor, "live_coveronLoadingState");
          final FullProfileEntity _result;
          // A missing row yields null rather than an exception, so observers see null until a
          // profile with this id is inserted.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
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
            final long _tmpLastTsOnline;
            _tmpLastTsOnline = _cursor.getLong(_cursorIndexOfLastTsOnline);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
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
            _tmp_10 = _cursor.getInt(_cursorIndexOfCompleteInfoBtn);
            _tmpCompleteInfoBtn = __converters.toCompleteInfoBtnSection(_tmp_10);
            final ProfileAnswerCarrierEntity _tmpProfileAnswers;
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfProfileAnswers)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfProfileAnswers);
            }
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
            if (_cursor.isNull(_cursorIndexOfCity) && _cursor.isNull(_cursorIndexOfState)) {
              _tmpGeo = null;
            } else {
              final String _tmpCity;
              if (_cursor.isNull(_cursorIndexOfCity)) {
                _tmpCity = null;
              } else {
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
              }
              final String _tmpState;
              if (_cursor.isNull(_cursorIndexOfState)) {
                _tmpState = null;
              } else {
                _tmpState = _cursor.getString(_cursorIndexOfState);
              }
              _tmpGeo = new GeoInformation(_tmpCity,_tmpState);
            }
            final AdditionalInfo _tmpInfo;
            if (_cursor.isNull(_cursorIndexOfSuspended) && _cursor.isNull(_cursorIndexOfSupport) && _cursor.isNull(_cursorIndexOfInBlackList) && _cursor.isNull(_cursorIndexOfChatRequestAllowed) && _cursor.isNull(_cursorIndexOfIsStealthEnabled)) {
              _tmpInfo = null;
            } else {
              final boolean _tmpSuspended;
              final int _tmp_15;
              _tmp_15 = _cursor.getInt(_cursorIndexOfSuspended);
              _tmpSuspended = _tmp_15 != 0;
              final boolean _tmpSupport;
              final int _tmp_16;
              _tmp_16 = _cursor.getInt(_cursorIndexOfSupport);
              _tmpSupport = _tmp_16 != 0;
              final boolean _tmpInBlackList;
              final int _tmp_17;
              _tmp_17 = _cursor.getInt(_cursorIndexOfInBlackList);
              _tmpInBlackList = _tmp_17 != 0;
              final boolean _tmpChatRequestAllowed;
              final int _tmp_18;
              _tmp_18 = _cursor.getInt(_cursorIndexOfChatRequestAllowed);
              _tmpChatRequestAllowed = _tmp_18 != 0;
              final boolean _tmpIsStealthEnabled;
              final int _tmp_19;
              _tmp_19 = _cursor.getInt(_cursorIndexOfIsStealthEnabled);
              _tmpIsStealthEnabled = _tmp_19 != 0;
              _tmpInfo = new AdditionalInfo(_tmpSuspended,_tmpSupport,_tmpInBlackList,_tmpChatRequestAllowed,_tmpIsStealthEnabled);
            }
            final Buttons _tmpButtons;
            if (_cursor.isNull(_cursorIndexOfLike) && _cursor.isNull(_cursorIndexOfThread) && _cursor.isNull(_cursorIndexOfVideoCall) && _cursor.isNull(_cursorIndexOfChatRequest) && _cursor.isNull(_cursorIndexOfMajorCrush)) {
              _tmpButtons = null;
            } else {
              final boolean _tmpLike;
              final int _tmp_20;
              _tmp_20 = _cursor.getInt(_cursorIndexOfLike);
              _tmpLike = _tmp_20 != 0;
              final boolean _tmpThread;
              final int _tmp_21;
              _tmp_21 = _cursor.getInt(_cursorIndexOfThread);
              _tmpThread = _tmp_21 != 0;
              final boolean _tmpVideoCall;
              final int _tmp_22;
              _tmp_22 = _cursor.getInt(_cursorIndexOfVideoCall);
              _tmpVideoCall = _tmp_22 != 0;
              final boolean _tmpChatRequest;
              final int _tmp_23;
              _tmp_23 = _cursor.getInt(_cursorIndexOfChatRequest);
              _tmpChatRequest = _tmp_23 != 0;
              final boolean _tmpMajorCrush;
              final int _tmp_24;
              _tmp_24 = _cursor.getInt(_cursorIndexOfMajorCrush);
              _tmpMajorCrush = _tmp_24 != 0;
              _tmpButtons = new Buttons(_tmpLike,_tmpThread,_tmpVideoCall,_tmpChatRequest,_tmpMajorCrush);
            }
            final Verification _tmpVerification;
            if (_cursor.isNull(_cursorIndexOfPhotoVerification) && _cursor.isNull(_cursorIndexOfEmailVerification) && _cursor.isNull(_cursorIndexOfFbVerification) && _cursor.isNull(_cursorIndexOfPhoneVerification)) {
              _tmpVerification = null;
            } else {
              final Verification.VerifyState _tmpPhotoVerification;
              final int _tmp_25;
              _tmp_25 = _cursor.getInt(_cursorIndexOfPhotoVerification);
              _tmpPhotoVerification = __converters.toVerificationState(_tmp_25);
              final Verification.VerifyState _tmpEmailVerification;
              final int _tmp_26;
              _tmp_26 = _cursor.getInt(_cursorIndexOfEmailVerification);
              _tmpEmailVerification = __converters.toVerificationState(_tmp_26);
              final Verification.VerifyState _tmpFbVerification;
              final int _tmp_27;
              _tmp_27 = _cursor.getInt(_cursorIndexOfFbVerification);
              _tmpFbVerification = __converters.toVerificationState(_tmp_27);
              final Verification.VerifyState _tmpPhoneVerification;
              final int _tmp_28;
              _tmp_28 = _cursor.getInt(_cursorIndexOfPhoneVerification);
              _tmpPhoneVerification = __converters.toVerificationState(_tmp_28);
              _tmpVerification = new Verification(_tmpPhotoVerification,_tmpEmailVerification,_tmpFbVerification,_tmpPhoneVerification);
            }
            final SocialAccount _tmpInstagram;
            if (_cursor.isNull(_cursorIndexOfIsVisible) && _cursor.isNull(_cursorIndexOfAccountName)) {
              _tmpInstagram = null;
            } else {
              final boolean _tmpIsVisible;
              final int _tmp_29;
              _tmp_29 = _cursor.getInt(_cursorIndexOfIsVisible);
              _tmpIsVisible = _tmp_29 != 0;
              final String _tmpAccountName;
              if (_cursor.isNull(_cursorIndexOfAccountName)) {
                _tmpAccountName = null;
              } else {
                _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
              }
              _tmpInstagram = new SocialAccount(_tmpIsVisible,_tmpAccountName);
            }
            final ProfileMood _tmpMood;
            if (_cursor.isNull(_cursorIndexOfKey) && _cursor.isNull(_cursorIndexOfEmoji) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfBtnTitle)) {
              _tmpMood = null;
            } else {
              final String _tmpKey;
              if (_cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfKey);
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
              _tmpMood = new ProfileMood(_tmpKey,_tmpEmoji,_tmpColor,_tmpTitle,_tmpText,_tmpDescription,_tmpBtnTitle);
            }
            final LiveCoverEntity _tmpLiveCover;
            if (_cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfPreviewUrl) && _cursor.isNull(_cursorIndexOfEnabled) && _cursor.isNull(_cursorIndexOfModeration) && _cursor.isNull(_cursorIndexOfOnLoadingState)) {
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
              _tmpLiveCover = new LiveCoverEntity(_tmpVideoUrl,_tmpPreviewUrl,_tmpEnabled,_tmpModeration,_tmpOnLoadingState);
            }
            // The same constructor argument order as in loadProfileInstagram, which differs from
            // the column order.
            _result = new FullProfileEntity(_tmpId,_tmpName,_tmpAbout,_tmpGender,_tmpBirthDay,_tmpAge,_tmpGeo,_tmpOnline,_tmpMatched,_tmpLiked,_tmpLikedMe,_tmpInfo,_tmpButtons,_tmpCompatibilityPercent,_tmpInfoTags,_tmpInfoInterestsTag,_tmpVerification,_tmpInstagram,_tmpBadges,_tmpTopBadges,_tmpLastTsOnline,_tmpUpdatedAt,_tmpAvatarUrl,_tmpAvatarId,_tmpIsStoryLoad,_tmpCompleteInfoBtn,_tmpProfileAnswers,_tmpTopGifts,_tmpMood,_tmpLiveCover,_tmpIsProduct,_tmpProfileExperiences);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared bound query only when the LiveData's Callable is finalized, since
      // every invalidation reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Deletes all photos of the owner in one write transaction. An owner with no photos simply
  // deletes nothing.
  @Override
  public Object removePhotosForUser(final long userId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemovePhotosForUser.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          // The deleted-row count is ignored, so callers cannot tell from this method whether any
          // photo existed.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemovePhotosForUser.release(_stmt);
        }
      }
    }, $completion);
  }

  // Restores the not-liked state for one id in its own write transaction, using the shared unlike
  // statement.
  @Override
  public Object unlike(final long userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUnlike.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUnlike.release(_stmt);
        }
      }
    }, $completion);
  }

  // Stores a new compatibility percentage for one id. The value is bound as given, with no range
  // check, so the column holds exactly what the caller passes.
  @Override
  public Object updateCompatibility(final long userId, final int compatibility,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCompatibility.acquire();
        int _argIndex = 1;
        // Index 1 is the percentage and index 2 the id, in the same order as the placeholders in
        // the UPDATE text.
        _stmt.bindLong(_argIndex, compatibility);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateCompatibility.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object updateProfilePhotos(final long userId, final List<PhotoEntity> photos,
      final Continuation<? super Unit> $completion) {
    // Runs the base implementation inside a single database transaction
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(final Continuation<? super Unit> __cont) {
        // The ProfileDAO body runs with the transaction's continuation, so the suspend DAO calls
        // it makes take part in that one transaction. If it throws, every write it made rolls back
        // together.
        return ProfileDAO_Impl.super.updateProfilePhotos(userId, photos, __cont);
      }
    }, $completion);
  }

  // Emits the four verification states of one user, and null when no row exists. It re-queries on
  // any change to users, like profileLiveData.
  @Override
  public LiveData<Verification> verificationByProfile(final long userId) {
    final String _sql = "SELECT verification_email, verification_fb, verification_photo, verification_phone FROM users WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<Verification>() {
      @Override
      public Verification call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These fixed positions follow the SELECT order email, fb, photo, phone. Editing that
          // column list means updating these four numbers as well.
          final int _cursorIndexOfEmailVerification = 0;
          final int _cursorIndexOfFbVerification = 1;
          final int _cursorIndexOfPhotoVerification = 2;
          final int _cursorIndexOfPhoneVerification = 3;
          final Verification _result;
          if (_cursor.moveToFirst()) {
            final Verification.VerifyState _tmpEmailVerification;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEmailVerification);
            _tmpEmailVerification = __converters.toVerificationState(_tmp);
            final Verification.VerifyState _tmpFbVerification;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFbVerification);
            _tmpFbVerification = __converters.toVerificationState(_tmp_1);
            final Verification.VerifyState _tmpPhotoVerification;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPhotoVerification);
            _tmpPhotoVerification = __converters.toVerificationState(_tmp_2);
            final Verification.VerifyState _tmpPhoneVerification;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPhoneVerification);
            _tmpPhoneVerification = __converters.toVerificationState(_tmp_3);
            // Verification takes photo first and then email, fb and phone, unlike the SELECT
            // order. Unlike the full-row readers, this path builds a Verification for any existing
            // row, even one whose four columns are all NULL, in which case each state comes from
            // toVerificationState(0).
            _result = new Verification(_tmpPhotoVerification,_tmpEmailVerification,_tmpFbVerification,_tmpPhoneVerification);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the bound query to Room's pool once the Callable is finalized, because every
      // re-query of this LiveData reuses it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
