#!/usr/bin/perl
# aapt v1 fails with "Attribute x already defined with incompatible format" when two res/ dirs both
# define an attribute (com.android.support 28 and androidx/material define hundreds of the same).
# usage: dedupe-attrs.pl APP_RES LIB_RES...   (in -S order)
# The first definition (format= or enum/flag values) stays, with the union of all formats seen;
# later definitions become references (<attr name="x"/>) inside a declare-styleable and are dropped
# at top level, as are top-level format-less declarations of an attribute defined elsewhere.
# APP_RES (the app's own res/) is read, never written.
use strict; use warnings;
my ($app, @dirs) = @ARGV;
my (%first, %formats);            # name -> "file\0index"; name -> {format => 1}

sub files { my $d = shift; return () unless -d $d; sort glob("$d/values*/*.xml") }
sub slurp { my $f = shift; open my $in, '<', $f or die "$f: $!"; local $/; my $t = <$in>; close $in; $t }

# pass 1: find every definition, the first in -S order wins
my %content;
for my $dir (grep { defined } ($app, @dirs)) {
  for my $f (files($dir)) {
    my $t = $content{$f} = slurp($f);
    while ($t =~ m{<attr\s([^>]*?)(/?)>}g) {
      my ($a, $selfclose) = ($1, $2);
      next unless $a =~ /\bname="([^":]+)"/;       # android:* attributes belong to the framework
      my $name = $1;
      my $fmt = $a =~ /\bformat="([^"]*)"/ ? $1 : '';
      my $values = 0;
      if (!$selfclose) { my $rest = substr($t, pos($t)); $values = 1 if $rest =~ m{^(.*?)</attr>}s && $1 =~ /<(enum|flag)\b/; }
      next unless $fmt ne '' || $values;
      $formats{$name}{$_} = 1 for grep { length } split /\|/, $fmt;
      $first{$name} //= $f;
    }
  }
}

# pass 2: rewrite the libraries' files
for my $dir (@dirs) {
  for my $f (files($dir)) {
    my $t = $content{$f};
    my @parts = split m{(<declare-styleable\b.*?</declare-styleable>)}s, $t;
    for my $i (0 .. $#parts) {
      my $in_styleable = $parts[$i] =~ /^<declare-styleable\b/;
      $parts[$i] =~ s{(<attr\s([^>]*?)(?:/>|(?<!/)>(.*?)</attr>))}{
        my ($all, $a, $body) = ($1, $2, $3 // '');
        my $out = $all;
        if ($a =~ /\bname="([^":]+)"/ && exists $first{$1}) {
          my $name = $1;
          my $is_def = ($a =~ /\bformat="/) || ($body =~ /<(enum|flag)\b/);
          if ($is_def && $first{$name} ne $f) {
            $out = $in_styleable ? qq{<attr name="$name"/>} : '';
          } elsif ($is_def) {                        # the first definition: widen its format
            my $u = join '|', sort keys %{ $formats{$name} || {} };
            $out =~ s{\bformat="[^"]*"}{format="$u"} if $u ne '' && $a =~ /\bformat="/;
          } elsif (!$in_styleable) {                # top-level declaration without a format
            $out = '';
          }
        }
        $out
      }gse;
    }
    my $new = join '', @parts;
    if ($new ne $t) { open my $o, '>', $f or die; print $o $new; close $o; }
  }
}
