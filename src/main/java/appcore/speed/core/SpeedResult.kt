package appcore.speed.core

/** One figure of a speed run: type 3 the delay (ms), 5 a speed sample, 6 the average at the end (bytes/s). */
class SpeedResult(val type: Int, val speed: Long)
