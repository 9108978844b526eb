package app.stream.emitters

/**
 * input is Any?, so each emit override must accept null.
 */
abstract class SimpleEmitter : BillListItem { abstract override suspend fun emit(input: Any?) }
