/* native-lib: SwitActivity loads this library when the class is first used; no class declares a native method. */
int native_lib_loaded(void) { return 1; }
