package app.stream.emitters

/**
 * emit accepts any value including null; overrides must tolerate both.
 */
abstract class ChannelEmitter : BillListItem { abstract override suspend fun emit(input: Any?) }
