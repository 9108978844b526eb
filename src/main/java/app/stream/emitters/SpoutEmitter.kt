package app.stream.emitters

/**
 * emit takes Any?, so implementations need a null branch or check.
 */
abstract class SpoutEmitter : BillListItem { abstract override suspend fun emit(input: Any?) }
