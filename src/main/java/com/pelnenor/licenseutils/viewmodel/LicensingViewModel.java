/*
 * Holds licensing state for an Android screen and runs licensing work off the main thread.
 * activateLicense, deactivateLicense, getTrialPeriod and updateLicenseStatus each wrap a
 * LicensingUtil or LicManager call in an RxJava Observable. That Observable is subscribed on the
 * io scheduler and observed on the main thread, and it pushes loading, success, error and
 * completion wrappers into a MutableLiveData that the UI reads through the getters. Disposable
 * fields let onCleared and stopLicenseStatusUpdate cancel pending work. A separate group of
 * helpers filters, formats and validates a 32-character card number typed as four-character groups
 * split by dashes.
 */
package com.pelnenor.licenseutils.viewmodel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.util.Pair;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.observers.DisposableObserver;
import com.pelnenor.commonutils.bo.view.LicenseObtainStatus;
import com.pelnenor.commonutils.bo.view.ObserverComplete;
import com.pelnenor.commonutils.bo.view.ObserverError;
import com.pelnenor.commonutils.bo.view.ObserverLoading;
import com.pelnenor.commonutils.bo.view.ObserverResource;
import com.pelnenor.commonutils.bo.view.ObserverSuccess;
import com.pelnenor.commonutils.bo.view.TextViewBinding;
import com.pelnenor.commonutils.util.LoggerUtil;
import com.pelnenor.licenseutils.R;
import com.pelnenor.licenseutils.bo.ClientLicenseActivationStatus;
import com.pelnenor.licenseutils.bo.ClientLicenseDeactivationStatus;
import com.pelnenor.licenseutils.bo.LicenseConfig;
import com.pelnenor.licenseutils.bo.NCheckLicenseType;
import com.pelnenor.licenseutils.util.ConfigUtil;
import com.pelnenor.licenseutils.util.LicensingUtil;
import com.nt.license.LicManager;

import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each asynchronous operation pairs a LiveData field, which observers read, with a Disposable
 * field that keeps the running subscription.
 */
public class LicensingViewModel extends ViewModel {

  /**
   * setLastActivatedLicenseTypeLiveData passes this as the second ObserverSuccess argument when
   * its trial flag is true, and an empty string otherwise.
   */
  public final static String ACTIVATION = "ACTIVATION";
  /**
   * Receives a Pair of LicenseObtainStatus and TextViewBinding from updateLicenseStatus, or null
   * when that check fails; it is untyped, so observers must cast.
   */
  public MutableLiveData mLicensePeriodLiveData = new MutableLiveData();
  private final static String LOG_TAG = "LicensingViewModel";
  private NCheckLicenseType mLastObtainedLicenseMode;
  private Disposable mTrialPerodDisposable;
  /**
   * These three LiveData fields are untyped and hold ObserverResource wrappers, so their getters
   * hand out raw types that callers cast.
   */
  private MutableLiveData mLastActivatedLicenseTypeLiveData = new MutableLiveData();
  private MutableLiveData mLicenseActivationLiveData = new MutableLiveData();
  private MutableLiveData mLicenseDeactivationLiveData = new MutableLiveData();
  private MutableLiveData<ObserverResource<Pair<Integer, Integer>>> mTrialPeriodLiveData = new MutableLiveData<>();
  /**
   * Set only by the repeating trial check in updateLicenseStatus; stopLicenseStatusUpdate disposes
   * it and resets it to null.
   */
  private Disposable trialCheckDisposable = null;
  private Disposable mLicenseActivationDisposable = null;
  private Disposable mLicenseDeactivationDisposable = null;
  private Disposable mTrialDisposable = null;
  /**
   * Written on the io thread inside activateLicense and read by isLicenseActivated; no code here
   * sets it back to false.
   */
  private boolean mLicenseActivated = false;
  /**
   * Must be assigned before activateLicense, which reads it on the io thread and hands it to
   * LicensingUtil.activateLicense.
   */
  public List<String> mLicenseProductsComponents;
  /**
   * Accepted card characters are decimal digits and upper-case A to F; every helper here rejects
   * lower-case letters.
   */
  private static final String CARD_DIGITS = "1234567890ABCDEF";
  private static final char CARD_NUMBER_DIVIDER = '-';
  /**
   * 32 digits in eight groups of four, joined by seven dividers, give the 39 symbols of a full
   * number.
   */
  private static final int CARD_NUMBER_TOTAL_DIGITS = 32;
  private static final int CARD_NUMBER_DIVIDER_POSITION = 4;
  private static final int CARD_NUMBER_TOTAL_SYMBOLS = 39;
  /**
   * In a formatted number every fifth symbol (indices 4, 9, 14 and so on) is a divider, so the
   * modulus is the group size plus one.
   */
  private static final int CARD_NUMBER_DIVIDER_MODULO = CARD_NUMBER_DIVIDER_POSITION + 1;

  /**
   * Skips null and already disposed handles, so it can be called for operations that never
   * started.
   */
  private void disposeDisposable(Disposable mDisposable) {
    if (mDisposable != null && !mDisposable.isDisposed()) {
      mDisposable.dispose();
    }
  }

  /**
   * Runs LicensingUtil.activateLicense on the io scheduler and reports through
   * mLicenseActivationLiveData. Observers see ObserverLoading at once, then either ObserverSuccess
   * with the status followed by ObserverComplete, or ObserverError with the exception message.
   * LiveData keeps only its last value, so an observer that attaches after a success sees only
   * ObserverComplete.
   */
  public void activateLicense(Signature ncheckSerialValidationCertSignature, String licenseContent, boolean dongle) {
    final ObservableOnSubscribe<ClientLicenseActivationStatus> onSubscribe = new ObservableOnSubscribe<ClientLicenseActivationStatus>() {
      @Override
      public void subscribe(final ObservableEmitter<ClientLicenseActivationStatus> emitter) throws Exception {
        try {
          ClientLicenseActivationStatus clientLicenseActivationStatus = LicensingUtil.activateLicense(ncheckSerialValidationCertSignature, licenseContent, "", false, dongle, mLicenseProductsComponents, false);

          // Any non-null status counts as activated, and the flag is set before the emitter check,
          // so it changes even when the subscriber is already gone.
          if (clientLicenseActivationStatus != null) {
            mLicenseActivated = true;
          }
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onNext(clientLicenseActivationStatus);
        } catch (Exception exception) {
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onError(exception);
        } finally {
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onComplete();
        }
      }
    };
    // Set before subscribing, so the loading state reaches observers before any result arrives
    // from the background thread.
    mLicenseActivationLiveData.setValue(new ObserverLoading<ClientLicenseActivationStatus>());
    mLicenseActivationDisposable = io.reactivex.rxjava3.core.Observable.create(onSubscribe).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ClientLicenseActivationStatus>() {
      @Override
      public void onComplete() {
        mLicenseActivationLiveData.setValue(new ObserverComplete<ClientLicenseActivationStatus>());
      }

      @Override
      public void onError(Throwable throwable) {
        mLicenseActivationLiveData.setValue(new ObserverError<ClientLicenseActivationStatus>(throwable.getMessage().toString()));
        LoggerUtil.log(LOG_TAG, "v4RegisterDevice onError: ", throwable);
      }

      @Override
      public void onNext(ClientLicenseActivationStatus ClientLicenseActivationStatus) {
        mLicenseActivationLiveData.setValue(new ObserverSuccess<ClientLicenseActivationStatus>(ClientLicenseActivationStatus));
      }
    });
  }

  /**
   * Formats the array from getDigitArray into dash-separated groups of four. Zero characters are
   * skipped together with their divider check, so a partly filled array yields only the typed
   * digits. Six digits ABCDEF give "ABCD-EF", four digits give "ABCD-" with a trailing divider,
   * and a full 32 give 39 symbols.
   */
  public String concatString(char[] digits) {
    StringBuilder cardNumberBuilder = new StringBuilder();
    for (int i = 0; i < digits.length; i++) {
      if (digits[i] != 0) {
        cardNumberBuilder.append(digits[i]);
      } else {
        continue;
      }
      // A divider follows indices 3, 7 and so on up to 27; the upper bound stops one being added
      // after the last slot, index 31.
      if (i > 0 && i < digits.length - 1 && (i + 1) % CARD_NUMBER_DIVIDER_POSITION == 0) {
        cardNumberBuilder.append(CARD_NUMBER_DIVIDER);
      }
    }
    return cardNumberBuilder.toString();
  }

  /**
   * Follows the same pattern as activateLicense but reports on mLicenseDeactivationLiveData. Its
   * success value is a Pair of the status and the caller's deactivationBeforeActivation flag, so
   * observers receive both together.
   */
  public void deactivateLicense(Signature ncheckSerialValidationCertSignature, LicenseConfig licenseConfig, boolean deactivationBeforeActivation) {
    final ObservableOnSubscribe<ClientLicenseDeactivationStatus> onSubscribe = new ObservableOnSubscribe<ClientLicenseDeactivationStatus>() {
      @Override
      public void subscribe(final ObservableEmitter<ClientLicenseDeactivationStatus> emitter) throws Exception {
        try {
          ClientLicenseDeactivationStatus clientLicenseDeactivationStatus = LicensingUtil.deactivateLicense(ncheckSerialValidationCertSignature, licenseConfig, false);

          if (emitter.isDisposed()) {
            return;
          }
          emitter.onNext(clientLicenseDeactivationStatus);
        } catch (Exception exception) {
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onError(exception);
        } finally {
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onComplete();
        }
      }
    };
    mLicenseDeactivationLiveData.setValue(new ObserverLoading<ClientLicenseDeactivationStatus>());
    mLicenseDeactivationDisposable = io.reactivex.rxjava3.core.Observable.create(onSubscribe).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ClientLicenseDeactivationStatus>() {
      @Override
      public void onComplete() {
        mLicenseDeactivationLiveData.setValue(new ObserverComplete<ClientLicenseDeactivationStatus>());
      }

      @Override
      public void onError(Throwable throwable) {
        mLicenseDeactivationLiveData.setValue(new ObserverError<ClientLicenseDeactivationStatus>(throwable.getMessage().toString()));
        LoggerUtil.log(LOG_TAG, "v4RegisterDevice onError: ", throwable);
      }

      @Override
      public void onNext(ClientLicenseDeactivationStatus ClientLicenseDeactivationStatus) {
        mLicenseDeactivationLiveData.setValue(new ObserverSuccess<>(new Pair<ClientLicenseDeactivationStatus, Boolean>(ClientLicenseDeactivationStatus, deactivationBeforeActivation)));
      }
    });
  }

  /**
   * Copies up to 32 accepted characters from the input, in order, dropping dividers and every
   * other character. Unused trailing slots stay '\0', which concatString skips. Example: "12ab-CD"
   * yields '1', '2', 'C', 'D' followed by 28 zero characters.
   */
  public char[] getDigitArray(Editable input) {
    char[] digitArray = new char[CARD_NUMBER_TOTAL_DIGITS];
    int checkedChars = 0;
    for (int i = 0; i < input.length(); i++) {
      // Once 32 characters are collected, the rest of the input is ignored.
      if (checkedChars < CARD_NUMBER_TOTAL_DIGITS) {
        char c = input.charAt(i);
        if (CARD_DIGITS.contains(String.valueOf(c))) {
          digitArray[checkedChars] = c;
          checkedChars++;
        }
      } else {
        return digitArray;
      }
    }
    return digitArray;
  }

  /**
   * Unchecked cast; it returns null until setLastActivatedLicenseTypeLiveData has been called.
   */
  public ObserverResource<NCheckLicenseType> getLastActivatedLicenseType() {
    return (ObserverResource<NCheckLicenseType>) mLastActivatedLicenseTypeLiveData.getValue();
  }

  public MutableLiveData getLastActivatedLicenseTypeLiveData() {
    return mLastActivatedLicenseTypeLiveData;
  }

  public NCheckLicenseType getLastObtainedLicenseMode() {
    return mLastObtainedLicenseMode;
  }

  public MutableLiveData getLicenseActivationLiveData() {
    return mLicenseActivationLiveData;
  }

  public MutableLiveData getLicenseDeactivationLiveData() {
    return mLicenseDeactivationLiveData;
  }

  /**
   * Reads the display name of a content URI from the first row of the resolver's query. This
   * expects a cursor with at least one row and a DISPLAY_NAME column.
   */
  public String getNameFromURI(ContentResolver contentResolver, Uri uri) {
    String result = "";
    Cursor cursor = contentResolver.query(uri, null, null, null, null);
    cursor.moveToFirst();
    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
    result = cursor.getString(nameIndex);
    return result;
  }

  /**
   * Loads the trial period off the main thread into mTrialPeriodLiveData, with the same Loading,
   * Success and Complete, or Error, sequence as activateLicense.
   */
  public void getTrialPeriod() {
    final ObservableOnSubscribe<Pair<Integer, Integer>> onSubscribe = new ObservableOnSubscribe<Pair<Integer, Integer>>() {
      @Override
      public void subscribe(final ObservableEmitter<Pair<Integer, Integer>> emitter) throws Exception {
        try {
          Pair<Integer, Integer> trialTime = LicensingUtil.getTrialPeriod();

          if (emitter.isDisposed()) {
            return;
          }
          emitter.onNext(trialTime);
        } catch (Exception exception) {
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onError(exception);
        } finally {
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onComplete();
        }
      }
    };
    mTrialPeriodLiveData.setValue(new ObserverLoading<Pair<Integer, Integer>>());
    mTrialPerodDisposable = io.reactivex.rxjava3.core.Observable.create(onSubscribe).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Pair<Integer, Integer>>() {
      @Override
      public void onComplete() {
        mTrialPeriodLiveData.setValue(new ObserverComplete<Pair<Integer, Integer>>());
      }

      @Override
      public void onError(Throwable throwable) {
        mTrialPeriodLiveData.setValue(new ObserverError<Pair<Integer, Integer>>(throwable.getMessage().toString()));
        LoggerUtil.log(LOG_TAG, "getTrialPeriod onError: ", throwable);
      }

      @Override
      public void onNext(Pair<Integer, Integer> pair) {
        mTrialPeriodLiveData.setValue(new ObserverSuccess<>(pair));
      }
    });
  }

  public MutableLiveData<ObserverResource<Pair<Integer, Integer>>> getTrialPeriodLiveData() {
    return mTrialPeriodLiveData;
  }

  /**
   * Checks a partly or fully typed number position by position: the length must be at most 39, a
   * divider must sit at each index where i + 1 is a multiple of 5, and a card character everywhere
   * else. Empty input passes. Example: "ABCD-1" passes, "ABCD1" fails because index 4 must be '-',
   * and "abcd" fails on lower case.
   */
  public boolean isInputCorrect(Editable input) {
    boolean singleCharacterCorrect = true;

    if (input.length() <= CARD_NUMBER_TOTAL_SYMBOLS) {
      singleCharacterCorrect = true;
    } else {
      singleCharacterCorrect = false;
    }

    // The &= keeps checking every character, but a single failure makes the result false.
    for (int i = 0; i < input.length(); i++) {
      if (i > 0 && (i + 1) % CARD_NUMBER_DIVIDER_MODULO == 0) {
        singleCharacterCorrect &= CARD_NUMBER_DIVIDER == input.charAt(i);
      } else {
        singleCharacterCorrect &= CARD_DIGITS.contains(String.valueOf(input.charAt(i)));
      }
    }
    return singleCharacterCorrect;
  }

  public boolean isLicenseActivated() {
    return mLicenseActivated;
  }

  /**
   * Cancels the one-shot operations, so their callbacks stop writing LiveData once the ViewModel
   * is cleared.
   */
  @Override
  protected void onCleared() {
    super.onCleared();
    disposeDisposable(mLicenseActivationDisposable);
    disposeDisposable(mLicenseDeactivationDisposable);
    disposeDisposable(mTrialPerodDisposable);
    disposeDisposable(mTrialDisposable);
  }

  /**
   * Stores the type as a success wrapper; a true trial flag attaches ACTIVATION as the second
   * argument.
   */
  public void setLastActivatedLicenseTypeLiveData(NCheckLicenseType lastLicenseType, boolean trial) {
    mLastActivatedLicenseTypeLiveData.setValue(new ObserverSuccess<NCheckLicenseType>(lastLicenseType, trial ? ACTIVATION : ""));
  }

  public void setLastObtainedLicenseMode(NCheckLicenseType lastLicenseMode) {
    mLastObtainedLicenseMode = lastLicenseMode;
  }

  /**
   * Stops the hourly trial check and clears its handle; it does nothing when no check is running.
   */
  public void stopLicenseStatusUpdate() {
    disposeDisposable(trialCheckDisposable);
    trialCheckDisposable = null;
  }

  /**
   * Builds the license status for the current configuration and publishes it to
   * mLicensePeriodLiveData. The configuration is read once here, so both the branch taken inside
   * the check and the choice between a one-shot and a repeating run are fixed for this call.
   */
  public void updateLicenseStatus(Context context) {
    final LicenseConfig mLicenseConfig = ConfigUtil.getLicenseConfig(context);
    final ObservableOnSubscribe<Pair<LicenseObtainStatus, TextViewBinding>> onSubscribe = new ObservableOnSubscribe<Pair<LicenseObtainStatus, TextViewBinding>>() {
      @Override
      public void subscribe(final ObservableEmitter<Pair<LicenseObtainStatus, TextViewBinding>> emitter) throws Exception {
        try {
          // Mode NONE maps to NOT_ACTIVATED, FILE and INTERNET depend on
          // LicManager.isBiometricsActivated, and UNKNOWN uses the trial period. Any other mode
          // leaves both values null, and a Pair of two nulls is still emitted.
          LicenseObtainStatus licenseObtainStatus = null;
          TextViewBinding textViewBinding = null;

          // a text resource of 0 means no status text is shown
          if (mLicenseConfig.getLicenseMode() == NCheckLicenseType.NONE) {
            textViewBinding = new TextViewBinding(R.string.license_state_not_activated);
            licenseObtainStatus = LicenseObtainStatus.NOT_ACTIVATED;
          } else if (mLicenseConfig.getLicenseMode() == NCheckLicenseType.FILE) {
            textViewBinding = new TextViewBinding(LicManager.isBiometricsActivated() ? 0 : R.string.license_status_obtained_failed);
            licenseObtainStatus = LicManager.isBiometricsActivated() ? LicenseObtainStatus.LICENSE_OBTAINED : LicenseObtainStatus.LICENSE_OBTAINED_FAILED;
          } else if (mLicenseConfig.getLicenseMode() == NCheckLicenseType.UNKNOWN) {
            Pair<Integer, Integer> trialPeriodPair = LicensingUtil.getTrialPeriod();
            // The first value picks the state: 0 means expired, 1 one day left, 2 weeks left with
            // the second value as the text argument, and -1 falls back to the activation check
            // used for FILE. Other values leave both fields null. Example: the pair (2, 3) gives
            // trial_weeks_left with the argument "3" and TRIAL_REMAINING.
            switch (trialPeriodPair.first) {
              case 0:
                textViewBinding = new TextViewBinding(R.string.trial_expired);
                licenseObtainStatus = LicenseObtainStatus.TRIAL_EXPIRED;
                break;
              case 1:
                textViewBinding = new TextViewBinding(R.string.trial_one_day_left);
                licenseObtainStatus = LicenseObtainStatus.TRIAL_REMAINING;
                break;
              case 2:
                textViewBinding = new TextViewBinding(R.string.trial_weeks_left, new ArrayList<>(Arrays.asList(trialPeriodPair.second.toString())));
                licenseObtainStatus = LicenseObtainStatus.TRIAL_REMAINING;
                break;
              case -1:
                textViewBinding = new TextViewBinding(LicManager.isBiometricsActivated() ? 0 : R.string.license_status_obtained_failed);
                licenseObtainStatus = LicManager.isBiometricsActivated() ? LicenseObtainStatus.LICENSE_OBTAINED : LicenseObtainStatus.LICENSE_OBTAINED_FAILED;
                break;
              default:
                break;
            }
          } else if (mLicenseConfig.getLicenseMode() == NCheckLicenseType.INTERNET) {
            textViewBinding = new TextViewBinding(LicManager.isBiometricsActivated() ? 0 : R.string.license_status_obtained_failed);
            licenseObtainStatus = LicManager.isBiometricsActivated() ? LicenseObtainStatus.LICENSE_OBTAINED : LicenseObtainStatus.LICENSE_OBTAINED_FAILED;
          }
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onNext(new Pair<LicenseObtainStatus, TextViewBinding>(licenseObtainStatus, textViewBinding));
        } catch (Exception exception) {
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onError(exception);
        } finally {
          if (emitter.isDisposed()) {
            return;
          }
          emitter.onComplete();
        }
      }
    };

    // The interval ticks first after 3 seconds and then every 3600 seconds; each tick reruns the
    // onSubscribe body and sends its single result to mLicensePeriodLiveData. The interval never
    // completes, so this runs until stopLicenseStatusUpdate disposes it, and an error ends the
    // whole stream. Ticks come from interval's default computation scheduler, and flatMap
    // subscribes each inner Observable on the thread that delivers the tick.
    if (mLicenseConfig.getLicenseMode() == NCheckLicenseType.UNKNOWN) {
      // in trial mode the status check is repeated periodically
      trialCheckDisposable = io.reactivex.rxjava3.core.Observable.interval(3L, 3600L, TimeUnit.SECONDS)
        .flatMap(tick -> io.reactivex.rxjava3.core.Observable.create(onSubscribe))
        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<Pair<LicenseObtainStatus, TextViewBinding>>() {
          @Override
          public void onComplete() {
          }

          @Override
          public void onError(Throwable throwable) {
            LoggerUtil.log(LOG_TAG, "updateLicenseStatus onError: ", throwable);
            // Observers receive null after a failure, and no further ticks follow.
            mLicensePeriodLiveData.setValue(null);
          }

          @Override
          public void onNext(Pair<LicenseObtainStatus, TextViewBinding> licenseObtainStatusTextViewBindingPair) {
            mLicensePeriodLiveData.setValue(licenseObtainStatusTextViewBindingPair);
          }
        });
    } else {
      // Other modes run the check once; onCleared disposes mTrialDisposable.
      mTrialDisposable = io.reactivex.rxjava3.core.Observable.create(onSubscribe).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Pair<LicenseObtainStatus, TextViewBinding>>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable throwable) {
          mLicensePeriodLiveData.setValue(null);
          LoggerUtil.log(LOG_TAG, "updateLicenseStatus onError: ", throwable);
        }

        @Override
        public void onNext(Pair<LicenseObtainStatus, TextViewBinding> licenseObtainStatusTextViewBindingPair) {
          mLicensePeriodLiveData.setValue(licenseObtainStatusTextViewBindingPair);
        }
      });
    }

  }

}
