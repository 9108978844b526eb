/*
 * Holds int style ids for notification text and action widgets; as static final constants, they
 * are inlined wherever referenced.
 */
package androidx.fragment;

/**
 * Style resource ids within the androidx.fragment package.
 */
public final class R$style {

  /**
   * Five ids cover notification text: base, info, second line, time and title.
   */
  public static final int TextAppearance_Compat_Notification = 0x7f110167;

  public static final int TextAppearance_Compat_Notification_Info = 0x7f110168;

  public static final int TextAppearance_Compat_Notification_Line2 = 0x7f11016a;

  public static final int TextAppearance_Compat_Notification_Time = 0x7f11016d;

  public static final int TextAppearance_Compat_Notification_Title = 0x7f11016f;

  /**
   * Two ids style the notification action area.
   */
  public static final int Widget_Compat_NotificationActionContainer = 0x7f110258;

  public static final int Widget_Compat_NotificationActionText = 0x7f110259;
}
