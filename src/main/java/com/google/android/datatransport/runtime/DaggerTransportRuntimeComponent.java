/*
 * Wires the transport runtime's object graph from a single Context and exposes two entry points
 * from it: awo returns the TransportRuntime and awp returns the EventStore. All wiring happens in
 * the constructor, which turns the context into a provider and then builds each javax.inject
 * Provider from providers assigned before it. Data thus flows from the context and clocks through
 * the event store and schedulers up to the runtime. Callers obtain an instance through the builder
 * from awn, which supplies the context.
 */
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContextFactory_Factory;
import com.google.android.datatransport.runtime.backends.MetadataBackendRegistry_Factory;
import com.google.android.datatransport.runtime.dagger.internal.DoubleCheck;
import com.google.android.datatransport.runtime.dagger.internal.InstanceFactory;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler_Factory;
import com.google.android.datatransport.runtime.scheduling.SchedulingConfigModule_ConfigFactory;
import com.google.android.datatransport.runtime.scheduling.SchedulingModule_WorkSchedulerFactory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer_Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_DbNameFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_SchemaVersionFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager_Factory;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

final class DaggerTransportRuntimeComponent extends TransportRuntimeComponent {
  /**
   * Executor provider wrapped by DoubleCheck; the same object is handed to the default scheduler,
   * uploader and work initializer factories.
   */
  private Provider<Executor> executorProvider;

  /**
   * Wraps the builder's context via InstanceFactory.bM; read by the creation-context,
   * metadata-registry, schema-manager, work-scheduler and uploader factories.
   */
  private Provider<Context> contextProvider;

  /**
   * Raw Provider types here and below; this one is consumed only by the metadata backend registry
   * factory.
   */
  private Provider creationContextProvider;

  private Provider metadataBackendRegistryProvider;

  /**
   * Consumed only by the SQLite event store factory.
   */
  private Provider schemaManagerProvider;

  /**
   * Typed to SQLiteEventStore, yet awp returns its value as an EventStore, and several factories
   * receive it through raw casts.
   */
  private Provider<SQLiteEventStore> eventStoreProvider;

  private Provider<SchedulerConfig> schedulerConfigProvider;

  private Provider<WorkScheduler> workSchedulerProvider;

  private Provider<DefaultScheduler> defaultSchedulerProvider;

  private Provider<Uploader> uploaderProvider;

  private Provider<WorkInitializer> workInitializerProvider;

  private Provider<TransportRuntime> transportRuntimeProvider;

  /**
   * Package-private entry used by the builder's awq with a placeholder byte, while the
   * single-argument constructor stays private.
   */
  DaggerTransportRuntimeComponent(Context contextParam, byte unused) {
    this(contextParam);
  }

  private DaggerTransportRuntimeComponent(Context contextParam) {

    // Assignment order is a rule here: each factory receives field values at the moment it is
    // called, so a provider must be assigned after every provider it takes. Moving
    // workSchedulerProvider above eventStoreProvider, for example, would pass null into
    // SchedulingModule_WorkSchedulerFactory.a.
    this.executorProvider = DoubleCheck.a(ExecutionModule_ExecutorFactory.awz());
    this.contextProvider = InstanceFactory.bM(contextParam);
    // Clock providers come from fresh ayv and ayx calls at each use rather than from fields.
    this.creationContextProvider =
        CreationContextFactory_Factory.a(
            contextProvider, TimeModule_EventClockFactory.ayv(), TimeModule_UptimeClockFactory.ayx());
    this.metadataBackendRegistryProvider =
        DoubleCheck.a(
            MetadataBackendRegistry_Factory.a(contextProvider, creationContextProvider));
    this.schemaManagerProvider =
        SchemaManager_Factory.a(
            contextProvider,
            EventStoreModule_DbNameFactory.axY(),
            EventStoreModule_SchemaVersionFactory.ayb());
    // The store is built from both clocks, the store config and the schema manager, and is wrapped
    // by DoubleCheck like the executor and the runtime.
    this.eventStoreProvider =
        DoubleCheck.a(
            SQLiteEventStore_Factory.a(
                TimeModule_EventClockFactory.ayv(),
                TimeModule_UptimeClockFactory.ayx(),
                EventStoreModule_StoreConfigFactory.aye(),
                schemaManagerProvider));
    this.schedulerConfigProvider =
        SchedulingConfigModule_ConfigFactory.a(TimeModule_EventClockFactory.ayv());
    // Reads eventStoreProvider and schedulerConfigProvider, so it has to follow both.
    this.workSchedulerProvider =
        SchedulingModule_WorkSchedulerFactory.a(
            contextProvider,
            eventStoreProvider,
            schedulerConfigProvider,
            TimeModule_UptimeClockFactory.ayx());
    // eventStoreProvider fills two parameters; the raw casts drop its SQLiteEventStore type
    // argument.
    this.defaultSchedulerProvider =
        DefaultScheduler_Factory.a(
            executorProvider,
            metadataBackendRegistryProvider,
            workSchedulerProvider,
            (Provider) eventStoreProvider,
            (Provider) eventStoreProvider);
    // Takes eventStoreProvider twice without casts, plus the executor, registry, work scheduler,
    // context and event clock.
    this.uploaderProvider =
        Uploader_Factory.a(
            contextProvider,
            metadataBackendRegistryProvider,
            eventStoreProvider,
            workSchedulerProvider,
            executorProvider,
            eventStoreProvider,
            TimeModule_EventClockFactory.ayv());
    // The same doubled, cast pass of eventStoreProvider as the default scheduler, alongside the
    // executor and work scheduler.
    this.workInitializerProvider =
        WorkInitializer_Factory.a(
            executorProvider,
            (Provider) eventStoreProvider,
            workSchedulerProvider,
            (Provider) eventStoreProvider);
    // Top of the graph, assigned last because it needs the default scheduler, uploader and work
    // initializer providers built above.
    this.transportRuntimeProvider =
        DoubleCheck.a(
            TransportRuntime_Factory.a(
                TimeModule_EventClockFactory.ayv(),
                TimeModule_UptimeClockFactory.ayx(),
                defaultSchedulerProvider,
                uploaderProvider,
                workInitializerProvider));
  }

  /**
   * Callers set the context with aQ on the returned builder before awq; aQ rejects null via
   * checkNotNull.
   */
  public static TransportRuntimeComponent$Builder awn() {
    return new DaggerTransportRuntimeComponent$Builder((byte) 0);
  }

  private void initialize(Context contextParam) {
    this.executorProvider = DoubleCheck.a(ExecutionModule_ExecutorFactory.awz());
    this.contextProvider = InstanceFactory.bM(contextParam);
    this.creationContextProvider =
        CreationContextFactory_Factory.a(
            contextProvider, TimeModule_EventClockFactory.ayv(), TimeModule_UptimeClockFactory.ayx());
    this.metadataBackendRegistryProvider =
        DoubleCheck.a(
            MetadataBackendRegistry_Factory.a(contextProvider, creationContextProvider));
    this.schemaManagerProvider =
        SchemaManager_Factory.a(
            contextProvider,
            EventStoreModule_DbNameFactory.axY(),
            EventStoreModule_SchemaVersionFactory.ayb());
    this.eventStoreProvider =
        DoubleCheck.a(
            SQLiteEventStore_Factory.a(
                TimeModule_EventClockFactory.ayv(),
                TimeModule_UptimeClockFactory.ayx(),
                EventStoreModule_StoreConfigFactory.aye(),
                schemaManagerProvider));
    this.schedulerConfigProvider =
        SchedulingConfigModule_ConfigFactory.a(TimeModule_EventClockFactory.ayv());
    this.workSchedulerProvider =
        SchedulingModule_WorkSchedulerFactory.a(
            contextProvider,
            eventStoreProvider,
            schedulerConfigProvider,
            TimeModule_UptimeClockFactory.ayx());
    this.defaultSchedulerProvider =
        DefaultScheduler_Factory.a(
            executorProvider,
            metadataBackendRegistryProvider,
            workSchedulerProvider,
            (Provider) eventStoreProvider,
            (Provider) eventStoreProvider);
    this.uploaderProvider =
        Uploader_Factory.a(
            contextProvider,
            metadataBackendRegistryProvider,
            eventStoreProvider,
            workSchedulerProvider,
            executorProvider,
            eventStoreProvider,
            TimeModule_EventClockFactory.ayv());
    this.workInitializerProvider =
        WorkInitializer_Factory.a(
            executorProvider,
            (Provider) eventStoreProvider,
            workSchedulerProvider,
            (Provider) eventStoreProvider);
    this.transportRuntimeProvider =
        DoubleCheck.a(
            TransportRuntime_Factory.a(
                TimeModule_EventClockFactory.ayv(),
                TimeModule_UptimeClockFactory.ayx(),
                defaultSchedulerProvider,
                uploaderProvider,
                workInitializerProvider));
  }

  @Override
  final TransportRuntime awo() {
    // Each call goes through the DoubleCheck-wrapped runtime provider set in the constructor.
    return transportRuntimeProvider.get();
  }

  @Override
  final EventStore awp() {
    // Reads the same eventStoreProvider object that was passed to the scheduler, uploader and
    // initializer factories.
    return eventStoreProvider.get();
  }
}
