/*
 * Exception subclass with no message or cause, built without arguments.
 */
package com.peltaza.app.profile_completion_checklist.exception

class CompletionChecklistFetchDataException() : Exception()
