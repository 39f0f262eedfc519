/*
 * Connects Cucumber 4's event bus to eleven abstract hooks that a subclass implements. Each field
 * wraps one hook in an EventHandler lambda. setEventPublisher registers all of them, but only when
 * Util.isLeapEnabled() returns true; otherwise the subclass never gets a call. Because one handler
 * is also registered for Event.class, the publisher hands every event to eventHandler as well as
 * to the handler for its own type. A subclass therefore sees each typed event twice: once
 * generically and once through its specific hook.
 */
package com.cognizant.cucumber4.reports;

import com.cognizant.reportclient.plugins.common.Util;

import cucumber.api.Plugin;
import cucumber.api.event.ConcurrentEventListener;
import cucumber.api.event.EmbedEvent;
import cucumber.api.event.Event;
import cucumber.api.event.EventHandler;
import cucumber.api.event.EventPublisher;
import cucumber.api.event.SnippetsSuggestedEvent;
import cucumber.api.event.TestCaseFinished;
import cucumber.api.event.TestCaseStarted;
import cucumber.api.event.TestRunFinished;
import cucumber.api.event.TestRunStarted;
import cucumber.api.event.TestSourceRead;
import cucumber.api.event.TestStepFinished;
import cucumber.api.event.TestStepStarted;
import cucumber.api.event.WriteEvent;

abstract class AbstractExtendedReport implements Plugin, ConcurrentEventListener {

    /**
     * Each lambda calls the abstract method when the event is dispatched, so the subclass override
     * runs even though registration happens here. The handler's type parameter decides which
     * events arrive, not the method's parameter type.
     */
    private EventHandler<Event> eventHandler = event -> eventHandler(event);
    private EventHandler<TestRunStarted> testRunStartedHandler = event -> testRunStartedHandler(event);
    private EventHandler<TestSourceRead> testSourceReadHandler = event -> testSourceReadHandler(event);
    private EventHandler<SnippetsSuggestedEvent> snippetsSuggestedEventHandler = event -> snippetsSuggestedEventHandler(event);
    private EventHandler<TestCaseStarted> caseStartedHandler = event -> caseStartedHandler(event);
    private EventHandler<TestStepStarted> stepStartedHandler = event -> stepStartedHandler(event);
    private EventHandler<WriteEvent> writeEventHandler = event -> writeEventHandler(event);
    private EventHandler<EmbedEvent> embedEventHandler = event -> embedEventHandler(event);
    private EventHandler<TestStepFinished> stepFinishedHandler = event -> stepFinishedHandler(event);
    private EventHandler<TestCaseFinished> caseFinishedHandler = event -> caseFinishedHandler(event);
    private EventHandler<TestRunFinished> runFinishedHandler = event -> runFinishedHandler(event);

    @Override
    public void setEventPublisher(EventPublisher publisher) {
        // When the check is false, no handler is registered, and the subclass stays silent for the
        // whole run without any error.
        if (Util.isLeapEnabled()) {
            // Registering for the Event supertype subscribes to all event types, not just to
            // events of the plain Event class.
            publisher.registerHandlerFor(Event.class, eventHandler);
            publisher.registerHandlerFor(TestRunStarted.class, testRunStartedHandler);
            publisher.registerHandlerFor(TestSourceRead.class, testSourceReadHandler);
            publisher.registerHandlerFor(SnippetsSuggestedEvent.class, snippetsSuggestedEventHandler);
            publisher.registerHandlerFor(TestCaseStarted.class, caseStartedHandler);
            publisher.registerHandlerFor(TestStepStarted.class, stepStartedHandler);
            publisher.registerHandlerFor(WriteEvent.class, writeEventHandler);
            publisher.registerHandlerFor(EmbedEvent.class, embedEventHandler);
            publisher.registerHandlerFor(TestStepFinished.class, stepFinishedHandler);
            publisher.registerHandlerFor(TestCaseFinished.class, caseFinishedHandler);
            publisher.registerHandlerFor(TestRunFinished.class, runFinishedHandler);
        }
    }

    /**
     * Every hook takes a plain Event, so an override must cast it to the concrete type that its
     * registration guarantees.
     */
    public abstract void eventHandler(Event event);

    public abstract void testRunStartedHandler(Event event);

    public abstract void testSourceReadHandler(Event event);

    public abstract void snippetsSuggestedEventHandler(Event event);

    public abstract void caseStartedHandler(Event event);

    public abstract void stepStartedHandler(Event event);

    public abstract void writeEventHandler(Event event);

    public abstract void embedEventHandler(Event event);

    public abstract void stepFinishedHandler(Event event);

    public abstract void caseFinishedHandler(Event event);

    public abstract void runFinishedHandler(Event event);


}
