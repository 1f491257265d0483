/*
 * Holds member-less nested annotation types inside a deprecated class that cannot be created,
 * since its private constructor throws AssertionError.
 */
package jdkconstants;

@Deprecated
public final class JdkConstants {

  public @interface l_2 {}

  public @interface m_2 {}

  public @interface o_2 {}

  public @interface n_2 {}

  public @interface f_2 {}

  public @interface p_2 {}

  public @interface j_2 {}

  public @interface b_2 {}

  public @interface k_2 {}

  public @interface c_3 {}

  public @interface h_2 {}

  public @interface q_2 {}

  public @interface a_2 {}

  public @interface i_2 {}

  public @interface d_2 {}

  public @interface e_2 {}

  public @interface g_2 {}

  private JdkConstants() {
    throw new AssertionError("JdkConstants should not be instantiated");
  }
}
