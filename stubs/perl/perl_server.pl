#!/usr/bin/perl
# Stand-in for the product's Perl server, which runs Perl parsers for util.PerlConnection.
# Listens on 127.0.0.1 at the port given as its first argument (default 9999, the setting
# driver/perl_server_port) and serves each connection in its own process, one request a line:
#   FILE \x01 SUBROUTINE [\x01 'PARAM' ...]
# A parameter is quoted with ' (an inner ' as \'), with " % and the line feed as %22 %25 %0a.
# It loads FILE (once a connection), calls SUBROUTINE (in main:: unless qualified) with the
# parameters and answers "Result: " with the returned values separated by \x01 (line feed and
# carriage return in them as \x02 and \x03), or "Error: " and the message when it dies.
# The line "exit" ends the connection. It prints "ready" when it listens.
use strict;
use warnings;
use IO::Socket::INET;

my $port = shift || 9999;
my $server = IO::Socket::INET->new(LocalAddr => '127.0.0.1', LocalPort => $port, Listen => 16,
	ReuseAddr => 1) or die "Cannot listen on 127.0.0.1:$port: $!\n";
$SIG{CHLD} = 'IGNORE';
$| = 1;
print "ready\n";

while (my $client = $server->accept()) {
	my $pid = fork();
	die "fork: $!\n" unless defined $pid;
	if ($pid) {
		close $client;
		next;
	}
	close $server;
	serve($client);
	exit 0;
}

sub serve {
	my ($client) = @_;
	my %loaded;
	$client->autoflush(1);
	while (my $line = <$client>) {
		$line =~ s/\r?\n$//;
		last if $line eq 'exit';
		my ($file, $sub, @params) = split /\x01/, $line, -1;
		my @result = eval {
			die "no subroutine given\n" unless defined $sub && length $sub;
			unless ($loaded{$file}) {
				my $path = ($file =~ m{^/}) ? $file : "./$file";
				die "cannot read $file\n" unless -r $path;
				do $path;
				die $@ if $@;
				$loaded{$file} = 1;
			}
			my $name = ($sub =~ /::/) ? $sub : "main::$sub";
			no strict 'refs';
			die "no subroutine $sub in $file\n" unless defined &{$name};
			&{$name}(map { decode($_) } @params);
		};
		if ($@) {
			(my $error = $@) =~ s/\s+$//;
			$error =~ s/[\r\n]+/ /g;
			print $client "Error: $error\n";
			next;
		}
		my $answer = join "\x01", map { defined $_ ? $_ : '' } @result;
		$answer =~ s/\n/\x02/g;
		$answer =~ s/\r/\x03/g;
		print $client "Result: $answer\n";
	}
	close $client;
}

# One parameter as PerlConnection encodes it.
sub decode {
	my ($param) = @_;
	$param =~ s/^'(.*)'$/$1/s;
	$param =~ s/\\'/'/g;
	$param =~ s/%22/"/g;
	$param =~ s/%0a/\n/g;
	$param =~ s/%25/%/g;
	return $param;
}
