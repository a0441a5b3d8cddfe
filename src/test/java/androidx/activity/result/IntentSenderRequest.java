/* Compile-time stand-in: FakeAppUpdateManager's signatures name this androidx.activity class, which no registry here serves. */
package androidx.activity.result;

public final class IntentSenderRequest {}
