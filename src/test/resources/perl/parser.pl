# A Perl parser for PerlConnectionTest: the lines of a text, and an error.
sub lines {
	my ($text) = @_;
	my @lines = split /\n/, $text;
	return scalar(@lines), @lines;
}

sub joined {
	return join("\r\n", @_);
}

sub fail {
	die "cannot parse: $_[0]\n";
}

1;
