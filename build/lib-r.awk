# Writes the R class of one library package, like the Android Gradle plugin does:
# only the names the library's own R.txt lists, with the app's final values (aapt --output-text-symbols).
# usage: awk -v pkg=androidx.appcompat -f lib-r.awk <final R.txt> <library R.txt>...
FNR == NR { final[$2 " " $3] = $0; next }          # first file: the app's merged symbols
{
  key = $2 " " $3
  if (!(key in final) || (key in seen)) next
  seen[key] = 1
  split(final[key], f, " ")
  type = f[2]; name = f[3]
  v = final[key]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)    # the value: 0x7f.. or { 0x.., 0x.. }
  if (f[1] == "int[]") { gsub(/ /, "", v); decl = "public static final int[] " name " = " v ";" }
  else decl = "public static final int " name " = " v ";"
  if (!(type in body)) order[++n] = type
  body[type] = body[type] "    " decl "\n"
}
END {
  print "/* generated from R.txt by build/lib-r.awk */"
  print "package " pkg ";"
  print "public final class R {"
  for (i = 1; i <= n; i++) { t = order[i]; print "  public static final class " t " {"; printf "%s", body[t]; print "  }" }
  print "}"
}
